/*
 * Lays out text and Code 128 barcodes on a JQPrinter page through its jpl drawing object. Text
 * width is measured by counting each character that matches regEx as one unit and any other
 * character as half a unit. The wrapping methods cut text into lines by that measure and draw each
 * line through printContent or printBoldCaption, moving y down by a fixed or size-based step.
 * getContentRow, getDifferContentRow, getListContent and getContentCount apply the same measure
 * without drawing, so callers can size a layout before printing.
 */
package com.nj.xj.cloudsampling.util;

import android.text.TextUtils;

import com.jq.printer.JQPrinter;
import com.jq.printer.Printer_define;
import com.jq.printer.jpl.Barcode;
import com.jq.printer.jpl.JPL;
import com.jq.printer.jpl.Text;
import com.nj.xj.cloudsampling.application.DemoApplication;
import com.nj.xj.cloudsampling.buziLogic.util.DataUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class PrintBaseUtil {
    /**
     * Character class covering the CJK Unified Ideographs block up to U+9FA5, CJK symbols and
     * punctuation, and halfwidth and fullwidth forms. Every width count here treats a single
     * matching character as one unit and anything else as half a unit.
     */
    public static String regEx = "[\\u4e00-\\u9fa5\\u3000-\\u303F\\uFF00-\\uFFEF]";

    /**
     * Draws one line at (x, y) with the bold flag off, enlargement x1 and no rotation, and does no
     * wrapping. A null height falls back to 24.
     */
    public static void printCaption(JQPrinter printer, String text, Integer x, Integer y, Integer height) {
        height = height == null ? 24 : height;
        printer.jpl.text.drawOut(x, y, DataUtility.getString(text), height, false, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
    }


    /**
     * 24号字体,英文字符按汉字的一半长度计算，超出长度自动换行
     *
     * @param printer
     * @param text
     * @param x
     * @param y
     * @param length
     */
    public static void printContent24Warp(JQPrinter printer, String text, Integer x, Integer y, Integer length) {
        // Null or empty text draws nothing.
        if (text == null || text.equals("")) {
            return;
        }

        // This compares the character count, not the width. Width never exceeds the character
        // count, so text no longer than length characters always fits on one line and skips the
        // split.
        if (text.length() > length) {
            List<String> list = new ArrayList<>();
            Pattern.compile(regEx);//汉字匹配
            Double count = 0.0;
            String value = "";
            // The count grows by 0.5 or 1 and holds only multiples of 0.5, so it cannot pass
            // length without landing on length - 0.5 or length, and the exact Double comparisons
            // hold. Example with length 3 and "AB中文CD": the widths run 0.5, 1, 2, 3 and close
            // "AB中文", then C and D reach 1 at the last character and close "CD".
            for (int i = 0; i < text.length(); i++) {//每个字符检查是汉字还是英文字符
                String charContent = text.substring(i, i + 1);//截取字符
                if (Pattern.matches(regEx, charContent)) {//使用正则判断是否为汉字
                    count = count + 1;//代表获取一个汉字
                } else {
                    count = count + 0.5;//代表英文字符
                }
                value += charContent;
                // The last-character test flushes whatever remains as a shorter final line, so
                // nothing is left in value after the loop.
                if (count.equals(Double.parseDouble(length.toString())) || count.equals(Double.parseDouble(String.valueOf(length - 0.5))) || i == text.length() - 1) {
                    list.add(value);
                    count = 0.0;
                    value = "";
                }
            }
            // Lines are drawn 30 units apart starting at y. The caller must leave room below y for
            // every line in the list.
            Integer lineY = y;
            for (String v : list) {
                printContent(printer, DataUtility.getString(v), x, lineY, 24);
                lineY += 30;
            }
        } else {
            printContent(printer, DataUtility.getString(text), x, y, 24);
        }
    }


    /**
     * 下一行长度使用不同长度
     *
     * @param printer
     * @param text
     * @param x
     * @param y
     * @param oneLength 第一行内容长度
     * @param x2        第二、三行x坐标
     * @param length    第二行内容长度
     */
    public static void printContent24WarpDiffer(JQPrinter printer, String text, Integer x, Integer y, Integer oneLength, Integer x2, Integer length, Integer columnHeight) {
        // Null or empty text draws nothing.
        if (text == null || text.equals("")) {
            return;
        }
        int lineCount = 0;
        // Only the first-line limit is checked here. Text no longer than oneLength characters is
        // drawn whole at (x, y).
        if (text.length() > oneLength) {
            List<String> list = new ArrayList<>();
            Pattern.compile(regEx);//汉字匹配
            Double count = 0.0;
            String value = "";
            for (int i = 0; i < text.length(); i++) {//每个字符检查是汉字还是英文字符
                String charContent = text.substring(i, i + 1);//截取字符
                if (Pattern.matches(regEx, charContent)) {//使用正则判断是否为汉字
                    count = count + 1;//代表获取一个汉字
                } else {
                    count = count + 0.5;//代表英文字符
                }
                value += charContent;
                // While the list is empty, the first line is still being filled against oneLength,
                // and it has no last-character test. The continue skips the reset of value, so
                // characters keep piling up until some line is closed.
                if (list.size() == 0) {
                    if (count.equals(Double.parseDouble(oneLength.toString())) || count.equals(Double.parseDouble(String.valueOf(oneLength - 0.5)))) {
                        list.add(value);
                        count = 0.0;
                    } else {
                        continue;
                    }
                } else {
                    // Later lines use length and do close on the last character, so once the first
                    // line is out, nothing remains in value at the end.
                    if (count.equals(Double.parseDouble(length.toString())) || count.equals(Double.parseDouble(String.valueOf(length - 0.5))) || i == text.length() - 1) {
                        list.add(value);
                        count = 0.0;
                    } else {
                        continue;
                    }
                }
                // Reached only after a line was added, so the next line starts empty.
                value = "";
            }

            // Covers text that is longer than oneLength in characters but narrower in width. For
            // example, with oneLength 3, "ABCD" has width 2: nothing closes, and the whole string
            // becomes the only line, drawn at x.
            if (list.size() == 0) {
                list.add(value);
            }

            // Example with oneLength 2, length 3 and "中文ABCD": the first line "中文" goes at (x, y).
            // "ABCD" only reaches width 2, so the last-character test closes it, and it is drawn
            // at (x2, y + columnHeight).
            Integer lineY = y;
            for (String v : list) {
                if (lineCount == 0)
                    printContent(printer, DataUtility.getString(v), x, lineY, 24);
                else
                    printContent(printer, DataUtility.getString(v), x2, lineY, 24);
                lineY += columnHeight;
                lineCount++;
            }
        } else {
            printContent(printer, DataUtility.getString(text), x, y, 24);
        }
    }


    /**
     * 16号字体,英文字符按汉字的一半长度计算，超出长度自动换行
     *
     * @param printer
     * @param text
     * @param x
     * @param y
     * @param length
     */
    public static void printContent16Warp(JQPrinter printer, String text, Integer x, Integer y, Integer length) {
        if (text == null || text.equals("")) {
            return;
        }

        // Same splitting as printContent24Warp, but lines are drawn at height 16 and 20 units
        // apart.
        if (text.length() > length) {
            List<String> list = new ArrayList<>();
            Pattern.compile(regEx);//汉字匹配
            Double count = 0.0;
            String value = "";
            for (int i = 0; i < text.length(); i++) {//每个字符检查是汉字还是英文字符
                String charContent = text.substring(i, i + 1);//截取字符
                if (Pattern.matches(regEx, charContent)) {//使用正则判断是否为汉字
                    count = count + 1;//代表获取一个汉字
                } else {
                    count = count + 0.5;//代表英文字符
                }
                value += charContent;
                if (count.equals(Double.parseDouble(length.toString())) || count.equals(Double.parseDouble(String.valueOf(length - 0.5))) || i == text.length() - 1) {
                    list.add(value);
                    count = 0.0;
                    value = "";
                }
            }
            Integer lineY = y;
            for (String v : list) {
                printContent(printer, DataUtility.getString(v), x, lineY, 16);
                lineY += 20;
            }
        } else {
            printContent(printer, DataUtility.getString(text), x, y, 16);
        }
    }


    /**
     * 16号加粗字体,英文字符按汉字的一半长度计算，超出长度自动换行
     *
     * @param printer
     * @param text
     * @param x
     * @param y
     * @param length
     */
    public static void printBoldContent16Warp(JQPrinter printer, String text, Integer x, Integer y, Integer length) {
        if (text == null || text.equals("")) {
            return;
        }

        // Same splitting and 20-unit spacing as printContent16Warp, but each line is drawn bold at
        // height 16 through printBoldCaption.
        if (text.length() > length) {
            List<String> list = new ArrayList<>();
            Pattern.compile(regEx);//汉字匹配
            Double count = 0.0;
            String value = "";
            for (int i = 0; i < text.length(); i++) {//每个字符检查是汉字还是英文字符
                String charContent = text.substring(i, i + 1);//截取字符
                if (Pattern.matches(regEx, charContent)) {//使用正则判断是否为汉字
                    count = count + 1;//代表获取一个汉字
                } else {
                    count = count + 0.5;//代表英文字符
                }
                value += charContent;
                if (count.equals(Double.parseDouble(length.toString())) || count.equals(Double.parseDouble(String.valueOf(length - 0.5))) || i == text.length() - 1) {
                    list.add(value);
                    count = 0.0;
                    value = "";
                }
            }
            Integer lineY = y;
            for (String v : list) {
                printBoldCaption(printer, DataUtility.getString(v), x, lineY, 16);
                lineY += 20;
            }
        } else {
            printBoldCaption(printer, DataUtility.getString(text), x, y, 16);
        }
    }

    /**
     * @param printer
     * @param text
     * @param x
     * @param y
     * @param size
     * @param length
     */
    public static void printContentWarp(JQPrinter printer, String text, Integer x, Integer y, Integer size, Integer length) {
        if (text == null || text.equals("")) {
            return;
        }

        // Same splitting as the fixed-size versions, with the font height taken from size.
        if (text.length() > length) {
            List<String> list = new ArrayList<>();
            Pattern.compile(regEx);//汉字匹配
            Double count = 0.0;
            String value = "";
            for (int i = 0; i < text.length(); i++) {//每个字符检查是汉字还是英文字符
                String charContent = text.substring(i, i + 1);//截取字符
                if (Pattern.matches(regEx, charContent)) {//使用正则判断是否为汉字
                    count = count + 1;//代表获取一个汉字
                } else {
                    count = count + 0.5;//代表英文字符
                }
                value += charContent;
                if (count.equals(Double.parseDouble(length.toString())) || count.equals(Double.parseDouble(String.valueOf(length - 0.5))) || i == text.length() - 1) {
                    list.add(value);
                    count = 0.0;
                    value = "";
                }
            }
            Integer lineY = y;
            for (String v : list) {
                printContent(printer, DataUtility.getString(v), x, lineY, size);
                // Spacing follows the font: each line sits size + 15 below the previous one, for
                // example 39 for size 24. When the text wraps, size must not be null, because this
                // addition unboxes it.
                lineY += size + 15;
            }
        } else {
            printContent(printer, DataUtility.getString(text), x, y, size);
        }
    }

    /**
     * Same drawing call as printContent, but with the bold flag on. A null height becomes 24.
     */
    public static void printBoldCaption(JQPrinter printer, String text, Integer x, Integer y, Integer height) {
        height = height == null ? 24 : height;
        printer.jpl.text.drawOut(x, y, DataUtility.getString(text), height, true, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
    }

    /**
     * Lets the caller choose bold through b; otherwise it matches the five-argument printCaption.
     */
    public static void printCaption(JQPrinter printer, String text, Integer x, Integer y, Integer height, boolean b) {
        height = height == null ? 24 : height;
        printer.jpl.text.drawOut(x, y, DataUtility.getString(text), height, b, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
    }

    /**
     * Every non-bold wrapping method draws its lines through here. A null height defaults to 24.
     */
    public static void printContent(JQPrinter printer, String text, Integer x, Integer y, Integer height) {
        height = height == null ? 24 : height;
        printer.jpl.text.drawOut(x, y, DataUtility.getString(text), height, false, false, false, false, Text.TEXT_ENLARGE.x1, Text.TEXT_ENLARGE.x1, JPL.ROTATE.x0);
    }

    /**
     * 计算内容打印行数
     *
     * @param text
     * @param length
     * @return
     */
    public static Integer getContentRow(String text, Integer length) {
        // Counts lines with the same break rule as getListContent, without drawing. Null or empty
        // text counts as one row, so a blank field still reserves a line. Example with length 2
        // and "ABCDE": C brings the width to 1.5 (length - 0.5) and closes the first line, then E,
        // as the last character, closes the second, giving 2.
        int lineCount = 0;
        Pattern.compile(regEx);//汉字匹配
        Double count = 0.0;
        if (text != null && !TextUtils.isEmpty(text)) {
            for (int i = 0; i < text.length(); i++) {//每个字符检查是汉字还是英文字符
                String charContent = text.substring(i, i + 1);//截取字符
                if (Pattern.matches(regEx, charContent)) {//使用正则判断是否为汉字
                    count = count + 1;//代表获取一个汉字
                } else {
                    count = count + 0.5;//代表英文字符
                }

                if (count.equals(Double.parseDouble(length + "")) || count.equals(Double.parseDouble(String.valueOf(length - 0.5))) || i == text.length() - 1) {
                    lineCount++;
                    count = 0.0;
                }
            }
        } else {
            lineCount++;
        }
        return lineCount;
    }


    /**
     * 首行与后续行使用不同长度和x坐标换行打印，行高30
     *
     * @param printer
     * @param text
     * @param x
     * @param y
     * @param oneLength 第一行内容长度
     * @param x2        后续行x坐标
     * @param length    后续行内容长度
     */
    public static void printContent24WarpDiffer(JQPrinter printer, String text, Integer x, Integer y, Integer oneLength, Integer x2, Integer length) {
        // Same first-line and later-line splitting as the eight-argument printContent24WarpDiffer,
        // but the lines are fixed at 30 units apart instead of columnHeight.
        if (text == null || text.equals("")) {
            return;
        }
        int lineCount = 0;
        if (text.length() > oneLength) {
            List<String> list = new ArrayList<>();
            Pattern.compile(regEx);//汉字匹配
            Double count = 0.0;
            String value = "";
            for (int i = 0; i < text.length(); i++) {//每个字符检查是汉字还是英文字符
                String charContent = text.substring(i, i + 1);//截取字符
                if (Pattern.matches(regEx, charContent)) {//使用正则判断是否为汉字
                    count = count + 1;//代表获取一个汉字
                } else {
                    count = count + 0.5;//代表英文字符
                }
                value += charContent;
                if (list.size() == 0) {
                    if (count.equals(Double.parseDouble(oneLength.toString())) || count.equals(Double.parseDouble(String.valueOf(oneLength - 0.5)))) {
                        list.add(value);
                        count = 0.0;
                    } else {
                        continue;
                    }
                } else {
                    if (count.equals(Double.parseDouble(length.toString())) || count.equals(Double.parseDouble(String.valueOf(length - 0.5))) || i == text.length() - 1) {
                        list.add(value);
                        count = 0.0;
                    } else {
                        continue;
                    }
                }
                value = "";
            }

            // Only happens when the text never reaches oneLength in width. The whole text is then
            // printed as one line at (x, y).
            if (list.size() == 0) {
                list.add(value);
            }

            Integer lineY = y;
            for (String v : list) {
                if (lineCount == 0)
                    printContent(printer, DataUtility.getString(v), x, lineY, 24);
                else
                    printContent(printer, DataUtility.getString(v), x2, lineY, 24);
                lineY += 30;
                lineCount++;
            }
        } else {
            printContent(printer, DataUtility.getString(text), x, y, 24);
        }
    }

    /**
     * 计算拆分后的差分的List长度和内容
     *
     * @param text
     * @param length
     * @param length2
     * @return
     */
    public static Integer getDifferContentRow(String text, Integer length, Integer length2) {
        // Mirrors the splitting of printContent24WarpDiffer, using length as the first-line width
        // and length2 for later lines, and returns how many lines that would draw. lineCount rises
        // with every list.add, so it always equals the list size. Null or empty text gives 0 here,
        // whereas getContentRow gives 1.
        int lineCount = 0;
        if (text == null || text.equals("")) {
            return lineCount;
        }

        if (text.length() > length) {
            List<String> list = new ArrayList<>();
            Pattern.compile(regEx);//汉字匹配
            Double count = 0.0;
            String value = "";
            for (int i = 0; i < text.length(); i++) {//每个字符检查是汉字还是英文字符
                String charContent = text.substring(i, i + 1);//截取字符
                if (Pattern.matches(regEx, charContent)) {//使用正则判断是否为汉字
                    count = count + 1;//代表获取一个汉字
                } else {
                    count = count + 0.5;//代表英文字符
                }
                value += charContent;
                if (list.size() == 0) {
                    if (count.equals(Double.parseDouble(length.toString())) || count.equals(Double.parseDouble(String.valueOf(length - 0.5)))) {
                        list.add(value);
                        count = 0.0;
                        lineCount++;
                    } else {
                        continue;
                    }
                } else {
                    if (count.equals(Double.parseDouble(length2.toString())) || count.equals(Double.parseDouble(String.valueOf(length2 - 0.5))) || i == text.length() - 1) {
                        list.add(value);
                        count = 0.0;
                        lineCount++;
                    } else {
                        continue;
                    }
                }
                value = "";
            }

            // A text whose width never reaches the first-line limit still prints as one line.
            if (list.size() == 0) {
                lineCount++;
            }
        } else {
            // Text no longer than length characters fits on the first line.
            lineCount++;
        }
        return lineCount;
    }

    /**
     * 将字符串按指定长度分割为List
     *
     * @param text   字符串
     * @param length 截取长度
     * @return
     */
    public static List<String> getListContent(String text, Integer length) {
        // text must not be null, because text.length() is called on it directly. An empty string
        // gives an empty list. There is no short-text shortcut: a text narrower than length comes
        // back as a single element through the last-character rule.
        List<String> list = new ArrayList<>();
        Pattern.compile(regEx);//汉字匹配
        Double count = 0.0;
        String value = "";
        for (int i = 0; i < text.length(); i++) {//每个字符检查是汉字还是英文字符
            String charContent = text.substring(i, i + 1);//截取字符
            if (Pattern.matches(regEx, charContent)) {//使用正则判断是否为汉字
                count = count + 1;//代表获取一个汉字
            } else {
                count = count + 0.5;//代表英文字符
            }
            value += charContent;
            if (count.equals(Double.parseDouble(length.toString())) || count.equals(Double.parseDouble(String.valueOf(length - 0.5))) || i == text.length() - 1) {
                list.add(value);
                count = 0.0;
                value = "";
            }
        }
        return list;
    }

    /**
     * 获取字符串长度
     *
     * @param text txt
     * @return
     */
    public static Integer getContentCount(String text) {
        // Sums the same per-character widths as the wrapping methods.
        Pattern.compile(regEx);//汉字匹配
        Double count = 0.0;
        if (text != null && !TextUtils.isEmpty(text)) {
            for (int i = 0; i < text.length(); i++) {//每个字符检查是汉字还是英文字符
                String charContent = text.substring(i, i + 1);//截取字符
                if (Pattern.matches(regEx, charContent)) {//使用正则判断是否为汉字
                    count = count + 1;//代表获取一个汉字
                } else {
                    count = count + 0.5;//代表英文字符
                }
            }
        }
        // Math.round rounds halves up, so "中A" (1.5) gives 2 and "A" (0.5) gives 1. Null or empty
        // text gives 0.
        return (int) Math.round(count);
    }


    public static void PrintCommonBarCode(DemoApplication application, JQPrinter printer, String text, Integer x, Integer y) {
        // TextUtils.isEmpty is true for a null or empty name, which sends it to the second branch.
        // Names starting with "NJ" or "NBL" get the call with center alignment, bounds 0 and 575,
        // height 64 and unit x4, and the caller's x is not used. Any other name draws at the
        // caller's (x, y) with height 64 and 3.
        if (!TextUtils.isEmpty(application.deviceName) && (application.deviceName.startsWith("NJ") || application.deviceName.startsWith("NBL"))) {
            printer.jpl.barcode.code128(Printer_define.ALIGN.CENTER, 0, 575, y, 64, Barcode.BAR_UNIT.x4, Barcode.BAR_ROTATE.ANGLE_0, text);
        } else {
            printer.jpl.barcode.code128(x, y, 64, 3, text);
        }
    }

    public static void PrintLabelBarCode(DemoApplication application, JQPrinter printer, String text, Integer x, Integer y) {
        // Same choice as PrintCommonBarCode, but keyed on labeldeviceName instead of deviceName.
        if (!TextUtils.isEmpty(application.labeldeviceName) && (application.labeldeviceName.startsWith("NJ") || application.labeldeviceName.startsWith("NBL"))) {
            printer.jpl.barcode.code128(Printer_define.ALIGN.CENTER, 0, 575, y, 64, Barcode.BAR_UNIT.x4, Barcode.BAR_ROTATE.ANGLE_0, text);
        } else {
            printer.jpl.barcode.code128(x, y, 64, 3, text);
        }
    }
}
