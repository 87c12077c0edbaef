/*
 * Totals the bytes of a file, or recursively of every file under a folder, and converts them to B,
 * KB, MB or GB in steps of 1024, rounded half-up to two decimals. getFileOrFilesSize chooses
 * between the folder walk and a single file length, and formatFileSize converts the result. A null
 * or missing path, or an error during the walk, ends up as 0.
 */
package org.apache.cordova.file;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 文件或文件夹大小，按指定单位（1024 进制）换算并保留两位小数。
 */
public class FileSizeUtil {
    /**
     * Unit codes for sizeType; any other value is treated as bytes.
     */
    public static final int SIZETYPE_B = 1;
    public static final int SIZETYPE_KB = 2;
    public static final int SIZETYPE_MB = 3;
    public static final int SIZETYPE_GB = 4;

    /**
     * A file's size, or a folder's total with its subfolders, in the given unit; a missing path
     * gives 0.
     */
    public static double getFileOrFilesSize(String filePath, int sizeType) {
        if (filePath == null) {
            return 0;
        }
        File file = new File(filePath);
        long blockSize = 0;
        try {
            if (file.isDirectory()) {
                blockSize = getFilesSize(file);
            } else if (file.exists()) {
                blockSize = file.length();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formatFileSize(blockSize, sizeType);
    }

    private static long getFilesSize(File dir) {
        long size = 0;
        File[] list = dir.listFiles();
        // listFiles returns null for an unreadable folder, which then counts as 0.
        if (list == null) {
            return 0;
        }
        for (File f : list) {
            size += f.isDirectory() ? getFilesSize(f) : f.length();
        }
        return size;
    }

    private static double formatFileSize(long fileS, int sizeType) {
        double value;
        switch (sizeType) {
            case SIZETYPE_KB:
                value = fileS / 1024d;
                break;
            case SIZETYPE_MB:
                value = fileS / (1024d * 1024d);
                break;
            case SIZETYPE_GB:
                value = fileS / (1024d * 1024d * 1024d);
                break;
            default:
                value = fileS;
                break;
        }
        // BigDecimal.valueOf rounds the double's decimal form: 1536 bytes in KB give 1.5, and 1000
        // bytes in MB give 0.00095..., which rounds to 0.0.
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }
}
