/*
 * Draws text on a CPCL label through the CPCL object's text.drawOut, at given coordinates, with
 * the font size defaulting to 24 when null. The wrapping variants split a string into lines by a
 * display weight: 1 for each character in the range matched by regEx, 0.5 for any other UTF-16
 * unit. They then draw each line lower than the last by a fixed or given step. The counting
 * helpers repeat the same split without drawing and return the line count, the total weight or the
 * lines themselves. For the same limits, these match the breaks the drawing methods produce. All
 * methods are static and share only the regEx constant.
 */
package com.nj.xj.cloudsampling.util;

import android.text.TextUtils;

import com.jq.printer.cpcl.CPCL;
import com.nj.xj.cloudsampling.buziLogic.util.DataUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class PrintBaseCPCLUtil {

    /**
     * Each loop tests a one-character substring against this pattern with Pattern.matches, which
     * needs the whole substring to match, so a hit gives weight 1 and anything else gives 0.5.
     */
    public static String regEx = "[\u4e00-\u9fa5]"; // 匹配单个汉字

    /**
     * 打印标题
     *
     * @param cpcl
     * @param title
     */
    public static void printCaption(CPCL cpcl, String title, Integer x, Integer y, Integer fontSize) {
        // A null size falls back to 24; any other value is passed through unchanged.
        fontSize = (fontSize == null ? 24 : fontSize);
        cpcl.text.drawOut(x, y, DataUtility.getString(title), fontSize);
    }

    /**
     * 打印粗体标题
     *
     * @param cpcl
     * @param title
     */
    public static void printBoldCaption(CPCL cpcl, String title, Integer x, Integer y, Integer fontSize) {
        fontSize = (fontSize == null ? 24 : fontSize);
        // Same as printCaption except for the trailing true flag passed to drawOut.
        cpcl.text.drawOut(x, y, DataUtility.getString(title), fontSize, true);
    }

    /**
     * 打印内容，字号默认24
     *
     * @param cpcl
     * @param content
     */
    public static void printContent(CPCL cpcl, String content, Integer x, Integer y, Integer fontSize) {
        fontSize = (fontSize == null ? 24 : fontSize);
        cpcl.text.drawOut(x, y, DataUtility.getString(content), fontSize);
    }

    /**
     * 打印24号字，超过多少个字符(一个汉字为1个字符,两个数字/英文为一个字符)，换行打印
     *
     * @param cpcl
     * @param content
     */
    public static void printContent24Warp(CPCL cpcl, String content, Integer x, Integer y, Integer count) {
        if (content != null && !content.equals("")) {
            // This tests the raw char count, not the weight. Weight never exceeds length, so text
            // of at most count chars always fits one line. Longer text may still come out as a
            // single line: six Latin letters with count 4 weigh 3, never reach 3.5 or 4, and are
            // flushed only at the last char.
            if (content.length() > count) {
                List<String> listContent = new ArrayList<String>();
                Pattern.compile(regEx);
                String contentTemp = "";
                Double length1 = 0.0;
                // Builds lines one UTF-16 unit at a time, so a character outside the basic plane
                // counts as two units of 0.5 each.
                for (int j = 0; j < content.length(); j++) {
                    String temp = content.substring(j, j + 1);
                    if (Pattern.matches(regEx, temp)) {
                        length1 += 1;
                    } else {
                        length1 += 0.5;
                    }
                    contentTemp += temp;
                    // A line ends when its weight reaches count or count - 0.5, or at the last
                    // char. Weight moves in 0.5 steps, so it can never skip past both values. With
                    // count 3, "ab中文cd" gives 0.5, 1, 2, 3 and breaks as "ab中文", then "cd" at the
                    // end. With count 3, "中中a中" breaks at 2.5 as "中中a" even though another
                    // half-width char would fit, leaving "中".
                    if (length1.equals(Double.parseDouble(count.toString())) || length1.equals(Double.parseDouble((count - 0.5) + "")) || j == content.length() - 1) {
                        //达到每行字符数或已到末尾，换行
                        listContent.add(contentTemp);
                        length1 = 0.0;
                        contentTemp = "";
                    }
                }

                // Lines are drawn at y, y+30, y+60, and so on, all at x in size 24.
                Integer newY = y;
                for (String str : listContent) {
                    printContent(cpcl, DataUtility.getString(str), x, newY, 24);
                    newY += 30;
                }
            } else {
                printContent(cpcl, DataUtility.getString(content), x, y, 24);
            }
        }
    }

    /**
     * 打印24号字，首行与后续行的字符数和横坐标可不同(一个汉字为1个字符,两个数字/英文为一个字符)，换行打印.
     *
     * @param cpcl
     * @param content
     */
    public static void printContent24WarpDiffer(CPCL cpcl, String content, Integer x, Integer y, Integer firstCount, Integer x2, Integer secondCount, Integer y2) {
        if (content != null && !content.equals("")) {
            // Short text is drawn once at the first-line x; only longer text is split with
            // separate first and later limits.
            if (content.length() > firstCount) {
                List<String> listContent = new ArrayList<String>();
                Pattern.compile(regEx);
                String contentTemp = "";
                Double length1 = 0.0;
                for (int j = 0; j < content.length(); j++) {
                    String temp = content.substring(j, j + 1);
                    if (Pattern.matches(regEx, temp)) {
                        length1 += 1;
                    } else {
                        length1 += 0.5;
                    }
                    contentTemp += temp;

                    // An empty list means the first line is still being filled, so firstCount
                    // applies. There is no end-of-text test in this branch, so text that ends
                    // before the first line fills leaves the list empty; the check after the loop
                    // handles that.
                    if (listContent.size() == 0) {
                        //首行
                        if (length1.equals(Double.parseDouble(firstCount.toString())) || length1.equals(Double.parseDouble((firstCount - 0.5) + ""))) {
                            //达到首行字符数，换行
                            listContent.add(contentTemp);
                            length1 = 0.0;
                            contentTemp = "";
                        }
                    } else {
                        // After the first line, every line uses secondCount and is also flushed at
                        // the last char, so nothing is left over once the first line has been
                        // emitted.
                        if (length1.equals(Double.parseDouble(secondCount.toString())) || length1.equals(Double.parseDouble((secondCount - 0.5) + "")) || j == content.length() - 1) {
                            //达到每行字符数或已到末尾，换行
                            listContent.add(contentTemp);
                            length1 = 0.0;
                            contentTemp = "";
                        }
                    }
                }

                // Covers text longer than firstCount chars whose weight never reached firstCount -
                // 0.5. For example, ten Latin letters with firstCount 8 weigh 5 and are all kept
                // as one line here.
                if (listContent.size() == 0) {
                    listContent.add(contentTemp);
                }

                int indexCnt = 0;
                Integer newY = y;
                for (String str : listContent) {
                    // Only the first line uses x; every later line starts at x2, so a first line
                    // can follow a label while the rest wraps under it.
                    if (indexCnt == 0) {
                        printContent(cpcl, DataUtility.getString(str), x, newY, 24);
                    } else {
                        printContent(cpcl, DataUtility.getString(str), x2, newY, 24);
                    }
                    // y2 is the vertical step between lines, not a second y coordinate: line n is
                    // drawn at y + n*y2.
                    newY += y2;
                    indexCnt++;
                }
            } else {
                printContent(cpcl, DataUtility.getString(content), x, y, 24);
            }
        }
    }

    /**
     * 打印24号字，首行与后续行的字符数和横坐标可不同，行距30.
     *
     * @param cpcl
     * @param content
     */
    public static void printContent24WarpDiffer(CPCL cpcl, String content, Integer x, Integer y, Integer firstCount, Integer x2, Integer secondCount) {
        if (content != null && !content.equals("")) {
            // Same split as the overload above, with a fixed line step of 30 instead of a
            // caller-supplied one.
            if (content.length() > firstCount) {
                List<String> listContent = new ArrayList<String>();
                Pattern.compile(regEx);
                String contentTemp = "";
                Double length1 = 0.0;
                for (int j = 0; j < content.length(); j++) {
                    String temp = content.substring(j, j + 1);
                    if (Pattern.matches(regEx, temp)) {
                        length1 += 1;
                    } else {
                        length1 += 0.5;
                    }
                    contentTemp += temp;

                    if (listContent.size() == 0) {
                        //首行
                        if (length1.equals(Double.parseDouble(firstCount.toString())) || length1.equals(Double.parseDouble((firstCount - 0.5) + ""))) {
                            //达到首行字符数，换行
                            listContent.add(contentTemp);
                            length1 = 0.0;
                            contentTemp = "";
                        }
                    } else {
                        if (length1.equals(Double.parseDouble(secondCount.toString())) || length1.equals(Double.parseDouble((secondCount - 0.5) + "")) || j == content.length() - 1) {
                            //达到每行字符数或已到末尾，换行
                            listContent.add(contentTemp);
                            length1 = 0.0;
                            contentTemp = "";
                        }
                    }
                }

                if (listContent.size() == 0) {
                    listContent.add(contentTemp);
                }

                int indexCnt = 0;
                Integer newY = y;
                for (String str : listContent) {
                    if (indexCnt == 0) {
                        printContent(cpcl, DataUtility.getString(str), x, newY, 24);
                    } else {
                        printContent(cpcl, DataUtility.getString(str), x2, newY, 24);
                    }
                    // Line n lands at y + 30*n, for example y, y+30, y+60 for three lines.
                    newY += 30;
                    indexCnt++;
                }
            } else {
                printContent(cpcl, DataUtility.getString(content), x, y, 24);
            }
        }
    }

    /**
     * Returns the number of lines printContent24WarpDiffer would draw for the same text and
     * limits. It gives 0 for null or empty text, 1 when the char count is at most firstCount, and
     * otherwise the count of lines from the same first-line and later-line break rules.
     */
    public static Integer getDifferContentRow(String content, Integer firstCount, Integer secondCount) {
        Integer count = 0;
        if (content != null && !content.equals("")) {
            if (content.length() > firstCount) {
                List<String> listContent = new ArrayList<String>();
                Pattern.compile(regEx);
                String contentTemp = "";
                Double length1 = 0.0;
                for (int j = 0; j < content.length(); j++) {
                    String temp = content.substring(j, j + 1);
                    if (Pattern.matches(regEx, temp)) {
                        length1 += 1;
                    } else {
                        length1 += 0.5;
                    }
                    contentTemp += temp;
                    if (listContent.size() == 0) {
                        //首行
                        if (length1.equals(Double.parseDouble(firstCount.toString())) || length1.equals(Double.parseDouble((firstCount - 0.5) + ""))) {
                            //达到首行字符数，换行
                            listContent.add(contentTemp);
                            length1 = 0.0;
                            // Each flush adds one row, mirroring a line added to the list in the
                            // drawing method.
                            count++;
                            contentTemp = "";
                        }
                    } else {
                        if (length1.equals(Double.parseDouble(secondCount.toString())) || length1.equals(Double.parseDouble((secondCount - 0.5) + "")) || j == content.length() - 1) {
                            //达到每行字符数或已到末尾，换行
                            listContent.add(contentTemp);
                            length1 = 0.0;
                            contentTemp = "";
                            count++;
                        }
                    }
                }
                // Text longer than firstCount chars but too light to fill the first line still
                // takes one row.
                if (listContent.size() == 0) {
                    //未达到首行字符数，按一行计
                    count++;
                }
            } else {
                // Text of at most firstCount chars is drawn on one line by the drawing methods, so
                // it counts as one row.
                count++;
            }

        }
        return count;
    }


    /**
     * 打印16号字，超过多少个字符(一个汉字为1个字符,两个数字/英文为一个字符)，换行打印
     *
     * @param cpcl
     * @param content
     */
    public static void printContent16Warp(CPCL cpcl, String content, Integer x, Integer y, Integer count) {
        if (content != null && !content.equals("")) {
            // Same split as printContent24Warp; only the font size and line step differ.
            if (content.length() > count) {
                List<String> listContent = new ArrayList<String>();
                Pattern.compile(regEx);
                String contentTemp = "";
                Double length1 = 0.0;
                for (int j = 0; j < content.length(); j++) {
                    String temp = content.substring(j, j + 1);
                    if (Pattern.matches(regEx, temp)) {
                        length1 += 1;
                    } else {
                        length1 += 0.5;
                    }
                    contentTemp += temp;
                    if (length1.equals(Double.parseDouble(count.toString())) || length1.equals(Double.parseDouble((count - 0.5) + "")) || j == content.length() - 1) {
                        //达到每行字符数或已到末尾，换行
                        listContent.add(contentTemp);
                        length1 = 0.0;
                        contentTemp = "";
                    }
                }

                Integer newY = y;
                for (String str : listContent) {
                    printContent(cpcl, DataUtility.getString(str), x, newY, 16);
                    // Size 16 lines are spaced 20 apart: y, y+20, y+40, and so on.
                    newY += 20;
                }
            } else {
                printContent(cpcl, DataUtility.getString(content), x, y, 16);
            }

        }
    }

    /**
     * 超过多少个字符(一个汉字为1个字符,两个数字/英文为一个字符)，换行打印
     *
     * @param cpcl
     * @param content
     */
    public static void printContentWarp(CPCL cpcl, String content, Integer x, Integer y, Integer fontSize, Integer count) {
        if (content != null && !content.equals("")) {
            // The line step here comes from fontSize. Unlike printContent, this method applies no
            // 24 default to the spacing.
            if (content.length() > count) {
                List<String> listContent = new ArrayList<String>();
                Pattern.compile(regEx);
                String contentTemp = "";
                Double length1 = 0.0;
                for (int j = 0; j < content.length(); j++) {
                    String temp = content.substring(j, j + 1);
                    if (Pattern.matches(regEx, temp)) {
                        length1 += 1;
                    } else {
                        length1 += 0.5;
                    }
                    contentTemp += temp;
                    if (length1.equals(Double.parseDouble(count.toString())) || length1.equals(Double.parseDouble((count - 0.5) + "")) || j == content.length() - 1) {
                        //达到每行字符数或已到末尾，换行
                        listContent.add(contentTemp);
                        length1 = 0.0;
                        contentTemp = "";
                    }
                }

                Integer newY = y;
                for (String str : listContent) {
                    printContent(cpcl, DataUtility.getString(str), x, newY, fontSize);
                    // The step is fontSize + 15, so size 24 lines sit 39 apart and size 16 lines
                    // sit 31 apart.
                    newY += fontSize + 15;
                }
            } else {
                printContent(cpcl, DataUtility.getString(content), x, y, fontSize);
            }

        }
    }

    /**
     * 打印标题(始终加粗)
     *
     * @param cpcl
     * @param title
     */
    public static void printCaption(CPCL cpcl, String title, Integer x, Integer y, Integer fontSize, boolean bold) {
        fontSize = (fontSize == null ? 24 : fontSize);
        cpcl.text.drawOut(x, y, DataUtility.getString(title), fontSize, true);
    }

    /**
     * 获取内容的行数(一个汉字为1个字符,两个数字/英文为一个字符)
     *
     * @param content
     * @param count
     * @return
     */
    public static Integer getContentRow(String content, Integer count) {
        Integer countRow = 0;
        Pattern.compile(regEx);
        Double length1 = 0.0;
        // Null or empty text counts as one row here, unlike getDifferContentRow, which returns 0.
        if (content != null && !TextUtils.isEmpty(content)) {
            for (int j = 0; j < content.length(); j++) {
                String temp = content.substring(j, j + 1);
                if (Pattern.matches(regEx, temp)) {
                    length1 += 1;
                } else {
                    length1 += 0.5;
                }
                // Uses the same break rule as the wrapping methods but has no raw-length shortcut.
                // With count 3, "ab中文cd" gives 2 rows: one flush at weight 3 and one at the last
                // char.
                if (length1.equals(Double.parseDouble(count + "")) || length1.equals(Double.parseDouble((count - 0.5) + "")) || j == content.length() - 1) {
                    //达到每行字符数或已到末尾，换行
                    countRow++;
                    length1 = 0.0;
                }
            }
        } else {
            // Reached only for null or empty content, so the result is at least 1 for any input.
            countRow++;
        }
        return countRow;
    }

    /**
     * 获取内容的总字符数
     *
     * @param content
     * @return
     */
    public static Integer getContentCount(String content) {
        Pattern.compile(regEx);
        // The sum stays 0.0 for null or empty input, which rounds to 0.
        Double length1 = 0.0;
        if (content != null && !TextUtils.isEmpty(content)) {
            for (int j = 0; j < content.length(); j++) {
                String temp = content.substring(j, j + 1);
                if (Pattern.matches(regEx, temp)) {
                    length1 += 1;
                } else {
                    length1 += 0.5;
                }
            }
        }
        // Math.round rounds halves up: "ab中" weighs 2.0 and gives 2, while "abc" weighs 1.5 and
        // also gives 2.
        Integer count = (int) Math.round(length1);
        return count;
    }

    /**
     * 按每行字符数拆分内容
     *
     * @param content
     * @return
     */
    public static List<String> getListContent(String content, Integer count) {
        List<String> listContent = new ArrayList<String>();
        Pattern.compile(regEx);
        Double length1 = 0.0;
        String contentTemp = "";
        // The content must be non-null, since there is no null check before length(). Empty
        // content skips the loop and returns an empty list.
        for (int j = 0; j < content.length(); j++) {
            String temp = content.substring(j, j + 1);
            if (Pattern.matches(regEx, temp)) {
                length1 += 1;
            } else {
                length1 += 0.5;
            }
            contentTemp += temp;
            // The last char always flushes, so the joined lines equal the input and no trailing
            // text is lost.
            if (length1.equals(Double.parseDouble(count.toString())) || length1.equals(Double.parseDouble((count - 0.5) + "")) || j == content.length() - 1) {
                //达到每行字符数或已到末尾，换行
                listContent.add(contentTemp);
                length1 = 0.0;
                contentTemp = "";
            }
        }
        return listContent;
    }


}
