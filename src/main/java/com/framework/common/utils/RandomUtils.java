package com.framework.common.utils;

import android.text.TextUtils;

import java.util.Random;

/**
 * =====功能=====
 * 生成各种字符串或者随机数使用。
 */
public class RandomUtils {


    /**
     * 特定类型字符串
     */
    public static final String ALPHANUMERIC_CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    public static final String DIGIT_CHARS = "0123456789";
    public static final String LETTER_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    public static final String UPPERCASE_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    public static final String LOWERCASE_CHARS = "abcdefghijklmnopqrstuvwxyz";


    /**
     * 生成随机字母和数字字符串。
     *
     * @see RandomUtils#randomString
     * @see RandomUtils#randomChars
     */
    public static String randomAlphanumeric(int length) {
        return randomString(ALPHANUMERIC_CHARS, length);
    }

    /**
     * 生成随机数字字符串。
     *
     * @see RandomUtils#randomString
     * @see RandomUtils#randomChars
     */
    public static String randomDigits(int length) {
        return randomString(DIGIT_CHARS, length);
    }

    /**
     * 生成随机字母字符串。
     *
     * @see RandomUtils#randomString
     * @see RandomUtils#randomChars
     */
    public static String randomLetters(int length) {
        return randomString(LETTER_CHARS, length);
    }

    /**
     * 生成随机大写字母字符串。
     *
     * @see RandomUtils#randomString
     * @see RandomUtils#randomChars
     */
    public static String randomUppercase(int length) {
        return randomString(UPPERCASE_CHARS, length);
    }

    /**
     * 生成随机小写字母字符串。
     *
     * @see RandomUtils#randomString
     * @see RandomUtils#randomChars
     */
    public static String randomLowercase(int length) {
        return randomString(LOWERCASE_CHARS, length);
    }

    /**
     * 根据指定字符数组生成随机字符串。
     *
     * <p>示例：</p>
     *
     * <pre>
     * RandomUtils.randomString("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ", 10); // "hXYDNHifkl"
     * </pre>
     *
     * @param chars  字符数组。
     * @param length 随机字符串长度。
     * @return 随机字符串。
     * <tt>chars</tt> 为空或 <tt>length</tt> 小于 <tt>0</tt> 时返回 <tt>null</tt>。
     * @see RandomUtils#randomChars
     */
    public static String randomString(String chars, int length) {
        return TextUtils.isEmpty(chars) ? null : randomChars(chars.toCharArray(), length);
    }

    /**
     * 根据指定字符生成随机字符串。
     *
     * <p>示例：</p>
     *
     * <pre>
     * RandomUtils.randomChars(new char[] { 'a', 'b', 'c' }, 10); // "cabccabcaa"
     * </pre>
     *
     * @param chars  指定的字符。
     * @param length 随机字符串长度。
     * @return 随机字符串。
     * <tt>chars</tt> 为 <tt>null</tt> 或空或 <tt>length</tt> 小于 <tt>0</tt> 时返回 <tt>null</tt>。
     * @see RandomUtils#randomString
     */
    public static String randomChars(char[] chars, int length) {
        if (chars == null || chars.length == 0 || length < 0) {
            return null;
        }

        StringBuilder stringBuilder = new StringBuilder(length);
        Random random = new Random();
        for (int i = 0; i < length; i++) {
            stringBuilder.append(chars[random.nextInt(chars.length)]);
        }
        return stringBuilder.toString();
    }

    /**
     * 生成一个随机整数 R，其中 <tt>0</tt> <= R < <tt>n</tt>。
     *
     * @param n 上限值。
     * @return 一个随机整数。
     */
    public static int randomInt(int n) {
        return randomIntInRange(0, n);
    }

    /**
     * 在指定范围 <tt>a</tt> <= R < <tt>b</tt> 中生成一个随机整数 R。
     * <tt>a</tt> 大于 <tt>b</tt> 时返回 <tt>0</tt>，相等时返回 <tt>a</tt>。
     *
     * @param a 范围下限。
     * @param b 范围上限。
     * @return 一个随机整数 R。
     */
    public static int randomIntInRange(int a, int b) {
        if (a > b) {
            return 0;
        } else if (a == b) {
            return a;
        }
        Random random = new Random();
        return a + random.nextInt(b - a);
    }


    /**
     * 随机交换指定对象中组元素的位置，使它们的顺序被打乱。
     *
     * <p>示例：</p>
     *
     * <pre>
     * Integer[] arr = new Integer[] { 1, 2, 3, 4, 5 };
     * RandomUtils.shuffle(arr);
     * // arr 可能为: 3, 1, 4, 5, 2
     * </pre>
     *
     * @param array 要进行打乱操作的数组对象。
     * @return <tt>true</tt> 为打乱成功；<tt>false</tt> 为打乱失败。
     */
    public static boolean shuffle(Object[] array) {
        if (array == null) {
            return false;
        }
        return shufflePartial(array, array.length);
    }

    /**
     * 将数组 array 末尾的 shufflePartial 个元素依次与其前面随机位置的元素交换。
     *
     * @param array          数组对象。
     * @param shufflePartial 要交换数组元素的组数。
     * @return 若执行成功则返回 <tt>true</tt>；若 <tt>array</tt> 为 <tt>null</tt>、<tt>shufflePartial</tt> 小于 <tt>0</tt>
     * 或大于 <tt>array</tt> 的大小则返回 <tt>false</tt>。
     */
    public static boolean shufflePartial(Object[] array, int shufflePartial) {
        if (array == null || shufflePartial < 0) {
            return false;
        }
        int length = array.length;
        if (length < shufflePartial) {
            return false;
        }
        for (int i = 1; i <= shufflePartial; i++) {
            int j = randomInt(length - i + 1);
            Object temp = array[length - i];
            array[length - i] = array[j];
            array[j] = temp;
        }
        return true;
    }

    /**
     * 从指定数组中随机取一个随机大小的样本，同时打乱数组。
     *
     * @param array 整型数组。
     * @return 从 <tt>array</tt> 中取出的样本。若 <tt>array</tt> 为 null 时返回 <tt>null</tt>。
     * @see RandomUtils#randomSampleOf
     */
    public static int[] randomSample(int[] array) {
        if (array == null) {
            return null;
        }
        return randomSampleOf(array, randomInt(array.length));
    }

    /**
     * 从指定数组中随机取一个大小为 <tt>k</tt> 的样本，同时打乱数组。
     *
     * @param array 整型数组。
     * @param k     常数 k。
     * @return 从 <tt>array</tt> 中取出的大小为 <tt>k</tt> 的样本。
     * 若 <tt>array</tt> 为 <tt>null</tt> 或 <tt>k</tt> 小于 <tt>0</tt> 大于
     * <tt>array.length</tt> 时返回 <tt>null</tt>。
     */
    public static int[] randomSampleOf(int[] array, int k) {
        if (array == null || k < 0) {
            return null;
        }
        int length = array.length;
        if (length < k) {
            return null;
        }
        int[] sample = new int[k];
        for (int i = 1; i <= k; i++) {
            int j = randomInt(length - i + 1);
            sample[i - 1] = array[j];
            int temp = array[length - i];
            array[length - i] = array[j];
            array[j] = temp;
        }
        return sample;
    }
}
