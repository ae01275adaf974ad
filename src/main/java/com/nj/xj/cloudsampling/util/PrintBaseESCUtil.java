/*
 * Lays out text on a JQPrinter ESC page, wrapping long strings into lines measured in width units:
 * a character matching regEx (the CJK ideograph range) counts 1 and any other character counts
 * 0.5. The wrap printers split a string into lines, then hand each line to printContent with the
 * same X and a Y that grows by a fixed or given step. The Differ variants give the first line its
 * own width and X. getContentRow, getDifferContentRow and getListContent repeat the same splitting
 * without printing, so a caller can size a layout before drawing it, and getContentCount gives the
 * total width in units. All methods are static and share no state besides the regEx field.
 */
package com.nj.xj.cloudsampling.util;

import android.text.TextUtils;

import com.jq.printer.JQPrinter;
import com.jq.printer.esc.ESC;
import com.nj.xj.cloudsampling.buziLogic.util.DataUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PrintBaseESCUtil {

    /**
     * Character class for one character in the CJK ideograph range; each method compiles it on
     * every call, and since the field is public and non-final, assigning a new pattern changes how
     * every method measures width from the next call on.
     */
    public static String regEx = "[\u4e00-\u9fa5]";

    /**
     * Draws the value at (startX, startY) at the fixed x24 font height with normal enlargement.
     */
    public static void printCaption(JQPrinter jqPrinter, String componentValue, Integer startX, Integer startY, Integer fontSize) {
        fontSize = (null == fontSize) ? 24 : fontSize;
        jqPrinter.esc.text.drawOut(startX, startY, ESC.FONT_HEIGHT.x24, ESC.TEXT_ENLARGE.NORMAL,
                DataUtility.getString(componentValue));
    }

    /**
     * Same as printCaption, but calls the drawOut overload with true in the flag position that the
     * isblod overload further down fills from its argument.
     */
    public static void printBoldCaption(JQPrinter jqPrinter, String componentValue, Integer startX, Integer startY, Integer fontSize) {
        fontSize = (null == fontSize) ? 24 : fontSize;
        jqPrinter.esc.text.drawOut(startX, startY, ESC.FONT_HEIGHT.x24,true, ESC.TEXT_ENLARGE.NORMAL,
                DataUtility.getString(componentValue));
    }

    /**
     * Picks the x16 height only when fontSize is exactly 16; null becomes 24, and every other
     * value also falls to x24, so fontSize 20 prints at x24. The wrap methods below draw each of
     * their lines through this method.
     */
    public static void printContent(JQPrinter jqPrinter, String componentValue, Integer startX, Integer startY, Integer fontSize) {
        fontSize = (null == fontSize) ? 24 : fontSize;
        jqPrinter.esc.text.drawOut(startX, startY, fontSize == 16 ? ESC.FONT_HEIGHT.x16 : ESC.FONT_HEIGHT.x24, ESC.TEXT_ENLARGE.NORMAL,
                DataUtility.getString(componentValue));
    }

    /**
     * Prints the value as lines no wider than warp units at x24 height, all at startX and 30 dots
     * apart from startY; null or empty input prints nothing.
     */
    public static void printContent24Warp(JQPrinter jqPrinter, String componentValue, Integer startX, Integer startY, Integer warp) {
        if (componentValue != null && !componentValue.equals("")) {
            // Character count is an upper bound on width, since no character weighs more than 1
            // unit, so a string of at most warp characters always fits on one line and skips the
            // split.
            if (componentValue.length() > warp) {
                List<String> listStr = new ArrayList<String>();//保存分阶段的截取子串
                // Running width of the line being built in temp; it only steps by 1.0 or 0.5, so
                // the sums are exact in binary and the equals checks below compare reliably.
                Double unit = 0.0;//记录单文字单位长度
                String temp = "";
                Pattern p = Pattern.compile(regEx);
                for (int i = 0; i < componentValue.length(); i++) {
                    String str = componentValue.substring(i, i + 1);
                    Matcher m = p.matcher(str);
                    if (m.matches()) {//中文
                        unit = unit + 1.0;
                    } else {
                        unit = unit + 0.5;
                    }
                    temp += str;
                    // A line closes as soon as its width reaches warp or warp - 0.5, so it never
                    // exceeds warp: with warp 10, a line at 9.0 ends at 10.0 after a CJK
                    // character, or at 9.5 after any other character, even if a following 0.5
                    // character would still have fit.
                    if (unit.equals(Double.parseDouble(warp.toString()))) {
                        listStr.add(temp);
                        unit = 0.0;
                        temp = "";
                    } else if (unit.equals(Double.parseDouble(String.valueOf(warp - 0.5)))) {
                        listStr.add(temp);
                        unit = 0.0;
                        temp = "";
                    } else if (i == componentValue.length() - 1) {
                        listStr.add(temp);
                        unit = 0.0;
                        temp = "";
                    }
                }
                Integer rowCount = startY;//当前行Y坐标
                for (String value : listStr) {
                    printContent(jqPrinter, DataUtility.getString(value), startX, rowCount, 24);
                    // Moves down 30 dots per line, so n lines occupy Y positions startY to startY
                    // + 30*(n-1).
                    rowCount += 30;//每行上下间隔30
                }
            } else {
                printContent(jqPrinter, DataUtility.getString(componentValue), startX, startY, 24);
            }
        }
    }

    /**
     * Like printContent24Warp, but the first line is cut at firstWarp units and drawn at startX,
     * while later lines are cut at twoWarp units and drawn at startX2; each line sits lineSpace
     * dots below the previous one.
     */
    public static void printContent24WarpDiffer(JQPrinter jqPrinter, String componentValue, Integer startX, Integer startY,
                                                Integer firstWarp, Integer startX2, Integer twoWarp, Integer lineSpace) {
        if (componentValue != null && !componentValue.equals("")) {
            // The shortcut only tests the first width: a string of at most firstWarp characters
            // goes out as a single line at startX, even if twoWarp is smaller.
            if (componentValue.length() > firstWarp) {
                List<String> listStr = new ArrayList<String>();//保存分阶段的截取子串
                Double unit = 0.0;//记录单文字单位长度
                String temp = "";
                int orderby = 0;//记录第几段
                Pattern p = Pattern.compile(regEx);
                for (int i = 0; i < componentValue.length(); i++) {
                    String str = componentValue.substring(i, i + 1);
                    Matcher m = p.matcher(str);
                    if (m.matches()) {//中文
                        unit = unit + 1.0;
                    } else {
                        unit = unit + 0.5;
                    }
                    temp += str;
                    // An empty list means the first line is still being filled, so firstWarp
                    // applies; this branch has no end-of-text flush, which the check after the
                    // loop supplies.
                    if (listStr.size() == 0) {
                        if (unit.equals(Double.parseDouble(firstWarp.toString()))) {
                            listStr.add(temp);
                            unit = 0.0;
                            temp = "";
                        } else if (unit.equals(Double.parseDouble(String.valueOf(firstWarp - 0.5)))) {
                            listStr.add(temp);
                            unit = 0.0;
                            temp = "";
                        }
                    } else {
                        if (unit.equals(Double.parseDouble(twoWarp.toString()))) {
                            listStr.add(temp);
                            unit = 0.0;
                            temp = "";
                        } else if (unit.equals(Double.parseDouble(String.valueOf(twoWarp - 0.5)))) {
                            listStr.add(temp);
                            unit = 0.0;
                            temp = "";
                        } else if (i == componentValue.length() - 1) {
                            listStr.add(temp);
                            unit = 0.0;
                            temp = "";
                        }
                    }
                }
                // Reached when the text ended before line one filled; for example, a 12-character
                // Latin string with firstWarp 10 sums to only 6.0 units and never closes a line,
                // so temp holds the whole text.
                if (listStr.size() == 0) {//比第一个长度小的情况
                    listStr.add(temp);
                }
                Integer rowCount = startY;//当前行Y坐标
                for (String value : listStr) {
                    // orderby counts the lines already printed, so only the first line takes
                    // startX and all later lines take startX2.
                    if (orderby == 0) {
                        printContent(jqPrinter, DataUtility.getString(value), startX, rowCount, 24);
                    } else {
                        printContent(jqPrinter, DataUtility.getString(value), startX2, rowCount, 24);
                    }
                    rowCount += lineSpace;
                    orderby++;
                }

            } else {
                printContent(jqPrinter, DataUtility.getString(componentValue), startX, startY, 24);
            }
        }
    }

    /**
     * Same wrapping as printContent24Warp, but each line is drawn at x16 height and lines are 20
     * dots apart.
     */
    public static void printContent16Warp(JQPrinter jqPrinter, String componentValue, Integer startX, Integer startY, Integer warp) {
        if (componentValue != null && !componentValue.equals("")) {
            if (componentValue.length() > warp) {
                List<String> listStr = new ArrayList<String>();//保存分阶段的截取子串
                Double unit = 0.0;//记录单文字单位长度
                String temp = "";
                Pattern p = Pattern.compile(regEx);
                for (int i = 0; i < componentValue.length(); i++) {
                    String str = componentValue.substring(i, i + 1);
                    Matcher m = p.matcher(str);
                    if (m.matches()) {//中文
                        unit = unit + 1.0;
                    } else {
                        unit = unit + 0.5;
                    }
                    temp += str;
                    if (unit.equals(Double.parseDouble(warp.toString()))) {
                        listStr.add(temp);
                        unit = 0.0;
                        temp = "";
                    } else if (unit.equals(Double.parseDouble(String.valueOf(warp - 0.5)))) {
                        listStr.add(temp);
                        unit = 0.0;
                        temp = "";
                    } else if (i == componentValue.length() - 1) {
                        listStr.add(temp);
                        unit = 0.0;
                        temp = "";
                    }
                }
                Integer rowCount = startY;//当前行Y坐标
                for (String value : listStr) {
                    printContent(jqPrinter, DataUtility.getString(value), startX, rowCount, 16);
                    rowCount += 20;
                }
            } else {
                printContent(jqPrinter, DataUtility.getString(componentValue), startX, startY, 16);
            }
        }
    }

    /**
     * Wraps like printContent24Warp with a caller-given fontSize: the height follows
     * printContent's rule (x16 only for 16), and lines are spaced fontSize + 15 dots apart, so 31
     * for 16 and 39 for 24.
     */
    public static void printContentWarp(JQPrinter jqPrinter, String componentValue, Integer startX, Integer startY, Integer fontSize, Integer warp) {
        if (componentValue != null && !componentValue.equals("")) {
            if (componentValue.length() > warp) {
                List<String> listStr = new ArrayList<String>();//保存分阶段的截取子串
                Double unit = 0.0;//记录单文字单位长度
                String temp = "";
                Pattern p = Pattern.compile(regEx);
                for (int i = 0; i < componentValue.length(); i++) {
                    String str = componentValue.substring(i, i + 1);
                    Matcher m = p.matcher(str);
                    if (m.matches()) {//判断当前是否含有中文，中文长度为1，字母时为0.5
                        unit = unit + 1.0;
                    } else {
                        unit = unit + 0.5;
                    }
                    temp += str;
                    if (unit.equals(Double.parseDouble(warp.toString()))) {//判断当前长度是否等于打印长度
                        listStr.add(temp);
                        unit = 0.0;
                        temp = "";
                    } else if (unit.equals(Double.parseDouble(String.valueOf(warp - 0.5)))) {//长度差半个单位时也换行
                        listStr.add(temp);
                        unit = 0.0;
                        temp = "";
                    } else if (i == componentValue.length() - 1) {//判断当前是否是最后一个字符
                        listStr.add(temp);
                        unit = 0.0;
                        temp = "";
                    }
                }
                Integer rowCount = startY;//当前行Y坐标
                for (String value : listStr) {
                    printContent(jqPrinter, DataUtility.getString(value), startX, rowCount, fontSize);
                    rowCount += (fontSize + 15);
                }
            } else {
                printContent(jqPrinter, DataUtility.getString(componentValue), startX, startY, fontSize);
            }
        }
    }

    /**
     * 是否加粗
     */
    public static void printCaption(JQPrinter jqPrinter, String componentValue, Integer startX, Integer startY, Integer fontSize, boolean isblod) {
        // Overload whose isblod argument goes straight to drawOut's flag; the height is x24, as in
        // the other printCaption.
        fontSize = (null == fontSize) ? 24 : fontSize;
        jqPrinter.esc.text.drawOut(startX, startY, ESC.FONT_HEIGHT.x24, isblod, ESC.TEXT_ENLARGE.NORMAL,
                DataUtility.getString(componentValue));
    }

    /**
     * 一段文字在指定长度内会占用的行数
     *
     * @param componentValue 文本内容
     * @param warp 长度
     */
    public static Integer getContentRow(String componentValue, Integer warp) {
        // Gives the number of lines getListContent produces for the same text and width; it scans
        // without the character-count shortcut, which yields the same lines anyway.
        Integer rowCount = 0;//保存多少行
        Pattern p = Pattern.compile(regEx);
        Double unit = 0.0;//记录单文字单位长度
        // Null or empty text counts as one line here, while getListContent returns an empty list
        // for empty text.
        if (componentValue == null || TextUtils.isEmpty(componentValue)) {
            rowCount++;
        } else {
            for (int i = 0; i < componentValue.length(); i++) {
                String str = componentValue.substring(i, i + 1);
                Matcher m = p.matcher(str);
                if (m.matches()) {//判断当前是否含有中文，中文长度为1，字母时为0.5
                    unit = unit + 1.0;
                } else {
                    unit = unit + 0.5;
                }
                // Each closed line bumps the count; with warp 3, "中文abc" counts 2, matching the
                // two lines traced in printContent24Warp.
                if (unit.equals(Double.parseDouble(warp + ""))) {//判断当前长度是否等于打印长度
                    unit = 0.0;
                    rowCount++;
                } else if (unit.equals(Double.parseDouble(String.valueOf(warp - 0.5)))) {//长度差半个单位时也换行
                    unit = 0.0;
                    rowCount++;
                } else if (i == componentValue.length() - 1) {//判断当前是否是最后一个字符
                    unit = 0.0;
                    rowCount++;
                }
            }
        }
        return rowCount;
    }



    /**
     * Splits text into lines with the same rule as the wrap printers and returns the pieces in
     * order. Empty text gives an empty list, and the text must not be null because its length is
     * read directly.
     */
    public static List<String> getListContent(String componentValue, Integer warp) {
        List<String> listStr = new ArrayList<String>();//保存分阶段的截取子串
        Pattern p = Pattern.compile(regEx);
        Double unit = 0.0;//记录单文字单位长度
        String temp = "";
        for (int i = 0; i < componentValue.length(); i++) {
            String str = componentValue.substring(i, i + 1);
            Matcher m = p.matcher(str);
            if (m.matches()) {//判断当前是否含有中文，中文长度为1，字母时为0.5
                unit = unit + 1.0;
            } else {
                unit = unit + 0.5;
            }
            temp += str;
            if (unit.equals(Double.parseDouble(warp.toString()))) {//判断当前长度是否等于打印长度
                listStr.add(temp);
                unit = 0.0;
                temp = "";
            } else if (unit.equals(Double.parseDouble(String.valueOf(warp - 0.5)))) {//长度差半个单位时也换行
                listStr.add(temp);
                unit = 0.0;
                temp = "";
            } else if (i == componentValue.length() - 1) {//判断当前是否是最后一个字符
                listStr.add(temp);
                unit = 0.0;
                temp = "";
            }
        }
        return listStr;
    }

    /**
     * Seven-argument form of the Differ printer: width and secondWidth play the roles of firstWarp
     * and twoWarp, and the line step is fixed at 30 dots instead of coming from a lineSpace
     * argument.
     */
    public static void printContent24WarpDiffer(JQPrinter jqPrinter, String componentValue, Integer startX, Integer startY, Integer width, Integer startX2, Integer secondWidth) {
        if (componentValue != null && !componentValue.equals("")) {
            if (componentValue.length() > width) {
                List<String> listStr = new ArrayList<String>();//保存分阶段的截取子串
                Double unit = 0.0;//记录单文字单位长度
                String temp = "";
                int orderby = 0;//记录第几段
                Pattern p = Pattern.compile(regEx);
                for (int i = 0; i < componentValue.length(); i++) {
                    String str = componentValue.substring(i, i + 1);
                    Matcher m = p.matcher(str);
                    if (m.matches()) {//判断当前是否含有中文，中文长度为1，字母时为0.5
                        unit = unit + 1.0;
                    } else {
                        unit = unit + 0.5;
                    }
                    temp += str;
                    if (listStr.size() == 0) {
                        if (unit.equals(Double.parseDouble(width.toString()))) {//判断当前长度是否等于打印长度
                            listStr.add(temp);
                            unit = 0.0;
                            temp = "";
                        } else if (unit.equals(Double.parseDouble(String.valueOf(width - 0.5)))) {//长度差半个单位时也换行
                            listStr.add(temp);
                            unit = 0.0;
                            temp = "";
                        }
                    } else {
                        if (unit.equals(Double.parseDouble(secondWidth.toString()))) {//判断当前长度是否等于打印长度
                            listStr.add(temp);
                            unit = 0.0;
                            temp = "";
                        } else if (unit.equals(Double.parseDouble(String.valueOf(secondWidth - 0.5)))) {//长度差半个单位时也换行
                            listStr.add(temp);
                            unit = 0.0;
                            temp = "";
                        } else if (i == componentValue.length() - 1) {//判断当前是否是最后一个字符,否则漏掉最后一行
                            listStr.add(temp);
                            unit = 0.0;
                            temp = "";
                        }
                    }
                }
                if (listStr.size() == 0) {//比第一个长度小的情况
                    listStr.add(temp);
                }
                Integer rowCount = startY;//当前行Y坐标
                for (String value : listStr) {
                    if (orderby == 0) {
                        printContent(jqPrinter, DataUtility.getString(value), startX, rowCount, 24);//第一行使用函数参数位置进行打印
                    } else {
                        printContent(jqPrinter, DataUtility.getString(value), startX2, rowCount, 24);//其余行使用第二个位置进行打印
                    }
                    rowCount += 30;
                    orderby++;
                }

            } else {
                printContent(jqPrinter, DataUtility.getString(componentValue), startX, startY, 24);
            }
        }
    }

    /**
     * 差异行打印需确定总行数
     *
     * @param componentValue 文本内容
     * @param firstWarp 第一行长度
     * @param twoWarp 其余行长度
     * @return 行数
     */
    public static Integer getDifferContentRow(String componentValue, Integer firstWarp, Integer twoWarp) {
        // Counts the lines the Differ printers would draw for the same widths by following their
        // branches step by step. Null or empty text gives 0, unlike getContentRow, which gives 1,
        // and text of at most firstWarp characters gives 1.
        Integer rowCount = 0;//保存多少行
        if (componentValue != null && !componentValue.equals("")) {
            if (componentValue.length() > firstWarp) {
                // The list is kept only so that its size shows whether line one has closed, which
                // decides between firstWarp and twoWarp; the count itself is kept in rowCount.
                List<String> listStr = new ArrayList<String>();//保存分阶段的截取子串
                Double unit = 0.0;//记录单文字单位长度
                String temp = "";
                Pattern p = Pattern.compile(regEx);
                for (int i = 0; i < componentValue.length(); i++) {
                    String str = componentValue.substring(i, i + 1);
                    Matcher m = p.matcher(str);
                    if (m.matches()) {//判断当前是否含有中文，中文长度为1，字母时为0.5
                        unit = unit + 1.0;
                    } else {
                        unit = unit + 0.5;
                    }
                    temp += str;
                    if (listStr.size() == 0) {
                        if (unit.equals(Double.parseDouble(firstWarp.toString()))) {
                            listStr.add(temp);
                            unit = 0.0;
                            temp = "";
                            rowCount++;
                        } else if (unit.equals(Double.parseDouble(String.valueOf(firstWarp - 0.5)))) {
                            listStr.add(temp);
                            unit = 0.0;
                            temp = "";
                            rowCount++;
                        }
                    } else {
                        if (unit.equals(Double.parseDouble(twoWarp.toString()))) {
                            listStr.add(temp);
                            unit = 0.0;
                            temp = "";
                            rowCount++;
                        } else if (unit.equals(Double.parseDouble(String.valueOf(twoWarp - 0.5)))) {
                            listStr.add(temp);
                            unit = 0.0;
                            temp = "";
                            rowCount++;
                        } else if (i == componentValue.length() - 1) {
                            listStr.add(temp);
                            unit = 0.0;
                            temp = "";
                            rowCount++;
                        }
                    }
                }
                // Text that ended before line one filled still takes one row, just as the printers
                // add temp in the same case.
                if (listStr.size() == 0) {//比第一个长度小的情况
                    rowCount++;
                }
            } else {
                rowCount++;
            }
        }
        return rowCount;
    }

    /**
     * 获取文本计算长度
     *
     * @param componentValue 文本内容
     * @return 计算长度
     */
    public static Integer getContentCount(String componentValue) {
        // Sums the width units over the whole string, 1 per CJK character and 0.5 per other
        // character; null or empty text gives 0.
        Pattern p = Pattern.compile(regEx);
        Double unit = 0.0;
        if (componentValue != null && !TextUtils.isEmpty(componentValue)) {
            for (int i = 0; i < componentValue.length(); i++) {
                String str = componentValue.substring(i, i + 1);
                Matcher m = p.matcher(str);
                if (m.matches()) {
                    unit = unit + 1.0;
                } else {
                    unit = unit + 0.5;
                }
            }
        }
        // Math.round rounds halves up, so an odd number of non-CJK characters raises the result:
        // "中a" is 1.5 and returns 2, and "a" alone is 0.5 and returns 1.
        return (int) Math.round(unit);
    }

}
