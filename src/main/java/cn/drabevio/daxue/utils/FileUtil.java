/*
 * Static file helpers for the app: building the data path, recursive deletion, turning streams and
 * assets into bytes or text, copying files and directory trees, creating directories step by step
 * along a path, choosing a picture directory with a timestamped JPEG name, and Base64-encoding a
 * file. Most methods catch their own exceptions and report failure through null, "", false or a
 * log line instead of throwing. closeIO is the shared cleanup step for input2byte and the
 * string-path copyFile. copyDirectory recurses through subdirectories and hands each regular file
 * to the File-based copyFile.
 */
package cn.drabevio.daxue.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;

import cn.drabevio.daxue.APP;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class FileUtil {

    /**
     * Folder name that getAppPath places under the external files directory.
     */
    public static final String NAME = "qydx";

    /**
     * 获取本地存储根目录
     */
    public static String getAppPath() {
        // Builds <external files dir>/qydx/data/ with a trailing separator, so callers can append
        // a file name directly; the directory is only named here, not created.
        return APP.getInstance().getExternalFilesDir(null).toString() + File.separator + NAME + File.separator + "data" + File.separator;
    }

    /**
     * 清除所有文件
     */
    public static void deleteFile(String path) {
        // A plain file is deleted at once. A directory first has each child deleted recursively,
        // because delete() removes only an empty directory. A missing path does nothing.
        File file = new File(path);
        if (file.exists()) {
            // 判断是文件还是目录
            if (file.isFile()) {
                file.delete();
            } else {
                // 循环删除
                for (String name : file.list()) {
                    deleteFile(path + File.separator + name);
                }
                file.delete();
            }
        }
    }


    /**
     * 将输入流转成字节数组
     */
    public static byte[] input2byte(InputStream inStream) {
        byte[] in2b = null;
        //判空
        if (inStream == null) {
            return null;
        }
        // Reads one byte per call; the buffered wrapper serves these from its internal buffer. In
        // finally, the caller's stream is closed along with the two wrappers, whether or not
        // reading succeeded.
        BufferedInputStream bis = new BufferedInputStream(inStream);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        //读入数据
        int ch;
        try {
            //利用 BufferedInputStream 的 read 方法读取数据
            while ((ch = bis.read()) != -1) {
                //将读取到的数据写入字节数组输出流
                out.write(ch);
            }
            //将字节输出流转化成字节数组
            in2b = out.toByteArray();
            return in2b;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            //关闭流
            FileUtil.closeIO(inStream, bis, out);
        }
        // Reached only after a caught IOException, so null means either null input or a failed
        // read.
        return null;
    }

    /**
     * 读取assets目录下的文件
     */
    public static String readAssets(String fileName) {
        BufferedReader reader = null;
        try {
            StringBuilder builder = new StringBuilder();
            // Decodes the asset as UTF-8 line by line and adds "\n" after every line, so the text
            // ends with a newline even when the asset's last line had none. On an IOException the
            // error is logged and "" is returned, the same result as an empty asset.
            reader = new BufferedReader(
                    new InputStreamReader(APP.getInstance().getApplicationContext().getAssets().open(fileName), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line).append("\n");
            }
            return builder.toString();
        } catch (IOException e) {
            LogUtil.e(e.getMessage(), e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignore) {
                }
            }
        }
        return "";
    }

    /**
     * 文件有序关闭
     */
    public static void closeIO(Closeable... targets) {
        // Closes targets in argument order and skips nulls; a failure on one target is logged and
        // the rest are still closed.
        if (targets == null || targets.length <= 0) return;
        for (Closeable target : targets) {
            if (target != null) {
                try {
                    target.close();
                } catch (IOException e) {
                    LogUtil.e(e.getMessage(), e);
                }
            }
        }
    }

    /**
     * 复制单个文件
     */
    public static void copyFile(String oldPath, String newPath) {
        try {
            File oldFile = new File(oldPath);
            // Creates the destination's parent directory before the source is checked, so it
            // exists even when the source is missing. If newPath has no separator, lastIndexOf
            // gives -1, substring throws, and the outer catch logs it without copying.
            File mkdir = new File(newPath.substring(0, newPath.lastIndexOf(File.separator)));
            if (!mkdir.exists()) {
                mkdir.mkdirs();
            }
            if (!oldFile.exists()) {
                return;
            } else {
                // Opened before the inner try so the finally still closes it if creating the
                // output stream fails; closeIO skips fs while it is null.
                InputStream inStream = new FileInputStream(oldPath); // 读入原文件
                FileOutputStream fs = null;
                try {
                fs = new FileOutputStream(newPath);
                byte[] buffer = new byte[1444];
                int length;
                int bufferSize = 0;
                while ((length = inStream.read(buffer)) != -1) {
                    bufferSize += length;
                    // Prints the running byte total after each chunk, e.g. 1444, 2888, then 3000
                    // for a 3000-byte file read in full 1444-byte chunks.
                    System.out.println(bufferSize);
                    fs.write(buffer, 0, length);
                }
                } finally {
                    closeIO(inStream, fs);
                }
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage(), e);
        }
    }

    /**
     * 复制整个文件夹内容
     */
    public static boolean copyDirectory(File sourceDir, File targetDir) {
        // Stops at the first failure and returns false, so a partial copy can remain in targetDir.
        // The target is created with mkdirs when it is not already a directory. Entries that are
        // neither regular files nor directories are skipped.
        if (sourceDir == null) {
            return false;
        } else if (!sourceDir.isDirectory()) {
            return false;
        }
        if (!targetDir.isDirectory()) {
            if (!targetDir.mkdirs()) {
                return false;
            }
        }
        File[] files = sourceDir.listFiles();
        if (files == null) {
            return false;
        }
        for (File file : files) {
            if (file == null) {
                return false;
            } else {
                // Each entry keeps its name under the target and subdirectories recurse, so the
                // tree's shape is reproduced.
                File temp = new File(targetDir, file.getName());
                if (file.isFile()) {
                    if (!copyFile(file, temp)) {
                        return false;
                    }
                } else if (file.isDirectory()) {
                    if (!copyDirectory(file, temp)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * 复制文件
     */
    public static boolean copyFile(File src, File dst) {
        // A missing source, or a parent directory that cannot be created, is logged and returns
        // false before any stream is opened.
        if (!src.exists()) {
            LogUtil.e("file not exist:" + src.getAbsolutePath());
            return false;
        }
        if (!dst.getParentFile().isDirectory()) {
            if (!dst.getParentFile().mkdirs()) {
                LogUtil.e("mkdir failed:" + dst.getParent());
                return false;
            }
        }
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            bufferedInputStream = new BufferedInputStream(new FileInputStream(src));
            // An existing dst is overwritten. Both streams are closed in finally, input first, and
            // true is returned only after the output buffer is flushed.
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(dst));
            byte[] buffer = new byte[4096];
            int read;
            while ((read = bufferedInputStream.read(buffer, 0, buffer.length)) != -1) {
                if (read > 0) {
                    bufferedOutputStream.write(buffer, 0, read);
                }
            }
            bufferedOutputStream.flush();
            return true;
        } catch (Exception e) {
            LogUtil.e("exception:", e);
            return false;
        } finally {
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 检查文件夹是否存在
     */
    public static boolean dataeExists(String folderPath) {
        // Returns false whenever external storage is not mounted, even for a path on internal
        // storage. Otherwise it returns true for any existing file or directory.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {//sdcard是否存在
            return false;
        }
        File file = new File(folderPath);
        if (file.exists()) {
            return true;//文件夹已存在
        } else {
            return false;//文件夹不存在
        }
    }

    /**
     * Splitting /a/b/c gives "", a, b, c, so temp grows to /a, /a/b, then /a/b/c, and mkdir
     * creates every missing component, including the last, as a directory. The result is true only
     * if the full path still does not exist after the loop. Only Error is caught around each step.
     */
    public static boolean isExist2(String path) {
        String temp;//记录分隔符号
        String[] pathTemp = path.split(File.separator);
        temp = pathTemp[0];//系统的分隔符号
        for (int i = 0; i < pathTemp.length - 1; i++) {
            try {
                temp = temp + File.separator + pathTemp[i + 1];
                File file = new File(temp);
                if (!file.exists()) {
                    file.mkdir();
                    System.out.println("创建目录为：" + temp);
                }
            } catch (Error e) {
                LogUtil.e("文件夹创建发生异常");
            }
        }
        return !new File(path).exists();
    }

    /**
     * 创建文件夹
     */
    public static boolean isExist(String path) {
        String temp;//记录分隔符号
        String[] pathTemp = path.split(File.separator);
        temp = pathTemp[0];//系统的分隔符号
        // Stops at length - 2, so the last component is not created: for /a/b/c.txt the loop makes
        // /a and /a/b only. The method then returns true while c.txt does not exist yet.
        for (int i = 0; i < pathTemp.length - 2; i++) {//到formzt目录
            try {
                temp = temp + File.separator + pathTemp[i + 1];
                File file = new File(temp);
                if (!file.exists()) {
                    file.mkdir();
                    LogUtil.e("创建目录为：" + temp);
                }
            } catch (Exception e) {
                LogUtil.e("文件夹创建发生异常");
            }
        }
        return !new File(path).exists();
    }

    /**
     * 判断路径是否存在,以及新建文件夹
     */
    public static boolean isexitsPath2(String path) throws InterruptedException {
        String[] pathTemp = path.split(File.separator);
        StringBuffer sb = new StringBuffer();
        // Each prefix keeps a trailing separator, so /a/b yields "/", "/a/", then "/a/b/". Every
        // missing prefix, the last included, is created and followed by a 1.5-second sleep on the
        // calling thread, which is where InterruptedException can come from.
        for (int i = 0; i < pathTemp.length; i++) {
            sb.append(pathTemp[i]);
            sb.append(File.separator);
            File file = new File(sb.toString());
            if (!file.exists()) {
                file.mkdir();
                System.out.println("创建目录为：" + sb.toString());
                Thread.sleep(1500);
            }
        }
        // True means the final directory is still absent. False means it exists, whether created
        // above or already present.
        if (!new File(sb.toString()).exists()) {
            System.out.println("不存在");
            return true;
        } else {
            System.out.println("已经存在");
            return false;
        }
    }

    /**
     * 判断路径是否存在,以及新建文件夹
     */
    public static boolean isexitsPath(String path) throws InterruptedException {
        String[] pathTemp = path.split(File.separator);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < pathTemp.length; i++) {
            sb.append(pathTemp[i]);
            sb.append(File.separator);
            File file = new File(sb.toString());
            // Same walk as isexitsPath2, except the last component is skipped, so only its parents
            // are created and the result is true while that last component does not exist.
            if (!(pathTemp.length - 1 == i)) {
                if (!file.exists()) {
                    file.mkdir();
                    System.out.println("创建目录为：" + sb.toString());
                    Thread.sleep(1500);
                }
            }
        }
        return !new File(sb.toString()).exists();
    }

    /**
     * 创建图片存储路径
     */
    public static File getFilePath(Context context) {
        File appDir;
        // Uses the shared public Pictures directory when external storage is mounted and otherwise
        // the app's internal files directory. Returns null only when storage is unmounted and no
        // context is given, and creates the chosen directory if it is missing.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            appDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        } else if (context != null) {
            appDir = context.getFilesDir();
        } else {
            appDir = null;
        }
        if (appDir != null && !appDir.exists()) {
            appDir.mkdirs();
        }
        return appDir;
    }

    /**
     * 以拍摄时间戳为文件名
     */
    public static String getDate() {
        // Produces a 14-digit yyyyMMddHHmmss string in the default time zone; two calls within the
        // same second return the same value.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String str = format.format(new Date(System.currentTimeMillis()));
        return str;
    }

    /**
     * 新建图片文件
     */
    public static File getDateFile(Context context) {
        // When getFilePath returns null, java.io.File uses the child name alone, so the result is
        // a relative path. Two files made in the same second get the same name.
        return new File(getFilePath(context), getDate() + ".jpg");
    }

    /**
     * 文件转base64
     */
    public static String file2Base64(File file) {
        if (file == null) {
            return null;
        }
        String string2 = null;
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            byte[] buffer = new byte[fileInputStream.available()];
            fileInputStream.read(buffer);
            // Base64.DEFAULT inserts line breaks into long output. Null is returned for a null
            // file or when opening or reading fails.
            string2 = new String(Base64.encode(buffer, Base64.DEFAULT));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return string2;
    }
}
