/*
 * Static helpers for moving bytes between streams, files and strings. Saving a byte buffer writes
 * a ".tmp" file and hands it to moveFile, which tries a rename and falls back to copyFile with
 * source deletion. copyFile holds the shared copy loop that plain copies also use. Other helpers
 * stream an InputStream to a file with progress callbacks, read a stream into text, append a
 * string to a file and read a file's UTF-8 tail.
 */
package me.garvanor.foundation.io;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import me.garvanor.foundation.helper.LogHelper;
import me.garvanor.foundation.helper.Util;

import org.apache.http.util.EncodingUtils;

public class StreamHelper {

  private static final String TAG = LogHelper.makeLogTag(StreamHelper.class);

  /**
   * Returns filePath on success, "" when the write, move or a close fails, and null when filePath
   * is null, since nothing is attempted then. The target is only replaced through moveFile after
   * the whole buffer is on disk in the ".tmp" file.
   */
  public static String saveStreamToFile(ByteArrayOutputStream bytes, String filePath) throws OutOfMemoryError {
    FileOutputStream fos = null;
    String resultPath = filePath;
    if (filePath != null) {
      try {
        File f = new File(filePath);
        if (!f.getParentFile().exists()) {
          f.getParentFile().mkdirs();
        }

        fos = new FileOutputStream(filePath + ".tmp", false);
        if (fos != null) {
          fos.write(bytes.toByteArray());
          fos.close();
          bytes.close();
        }
        // A failed rename-or-copy turns the result into "" even though the bytes were written.
        if (!moveFile(filePath + ".tmp", filePath)) {
          resultPath = "";
        }
      }
      catch (java.io.IOException e) {
        resultPath = "";
        LogHelper.e(TAG, e.getMessage() + "");
      }
      catch (OutOfMemoryError oom) {
        resultPath = "";
        LogHelper.e(TAG, oom.getMessage() + "");
      }
      finally {
        try {
          if (fos != null) {
            fos.close();
          }
          // A close failure here also sets "", even after a successful move.
          bytes.close();
        }
        catch (Exception | OutOfMemoryError e) {
          resultPath = "";
        }
      }
    }

    return resultPath;
  }

  /**
   * Overwrites filePath in 4096-byte chunks and returns true when the copy finishes, or false only
   * for a null inStream. Read and write errors propagate after both streams are closed.
   * contentLength goes to the listener unchanged with the running count: a 10000-byte body read in
   * full chunks reports 4096, 8192, then 10000.
   */
  public static boolean saveStreamToFile(InputStream inStream, long contentLength, String filePath,
                                         OnProgressChangedListener listener) throws IOException {
    boolean result = false;
    if (inStream != null) {
      FileOutputStream fs = null;
      fs = new FileOutputStream(filePath, false);// 如果原文件不存在，则会自动创建

      try {
        byte[] buffer = new byte[4096];
        int byteread = 0; // 读取的字节数
        long progess = 0;
        while ((byteread = inStream.read(buffer)) != -1) {
          fs.write(buffer, 0, byteread);
          progess += byteread;
          if (listener != null && byteread > 0)
            listener.onChange(contentLength, progess);
        }
      } finally {
        try {
          fs.close();
        } finally {
          inStream.close();
        }
      }

      result = true;
    }

    return result;
  }

  /**
   * Uses the default charset and joins lines with no separator, so "a\nb" becomes "ab".
   */
  public static String streamToString(InputStream inputStream) {
    return streamToString(inputStream, false, null).toString();
  }

  /**
   * A null, empty or unsupported charset name falls back to the default charset. readLine strips
   * terminators, so with isAppendLineSeparator every line, the last included, gets one "\n":
   * "a\r\nb" yields "a\nb\n". An IOException mid-read is logged and the text read so far is
   * returned.
   */
  public static StringBuilder streamToString(InputStream inputStream, boolean isAppendLineSeparator, String code) {
    InputStreamReader isr = null;
    if (Util.isNullOrEmpty(code)) {
      isr = new InputStreamReader(inputStream);
    }
    else {
      try {
        isr = new InputStreamReader(inputStream, code);
      } catch (UnsupportedEncodingException e) {
        isr = new InputStreamReader(inputStream);
      }
    }

    StringBuilder SB = new StringBuilder();
    BufferedReader bufferedReader = new BufferedReader(isr);
    try {
      String str = "";
      while ((str = bufferedReader.readLine()) != null) {
        SB.append(str);
        if (isAppendLineSeparator)
          SB.append("\n");
      }
    } catch (IOException e) {
      LogHelper.e(TAG, "IOException:" + e.getMessage());
    } finally {
      try {
        if (bufferedReader != null) {
          bufferedReader.close();
        }

        if (isr != null) {
          isr.close();
        }

        if (inputStream != null) {
          inputStream.close();
        }
      } catch (IOException e) {

      }
    }
    return SB;
  }

  public static boolean copyFile(String oldPath, String newPath) {
    boolean result = false;
    result = copyFile(oldPath, newPath, false, false);
    if (!result) {
      LogHelper.v("cacheRemoteBitmap copyFile ", "failure");
    }
    return result;
  }

  /**
   * A cheap rename is tried first; if it fails, the data is copied and the source deleted.
   */
  public static boolean moveFile(String oldPath, String newPath) {
    boolean result = false;
    File f = new File(oldPath);
    result = f.renameTo(new File(newPath));
    if (result) {
      return result;
    }
    result = copyFile(oldPath, newPath, false, true);
    if (!result) {
      LogHelper.v("cacheRemoteBitmap moveFile ", "failure");
    }
    return result;
  }

  /**
   * @param oldPath 老路径
   * @param newPath 新路径
   * @param append  是否追加
   * @param delOld  是否删除源文件
   */
  public static boolean copyFile(String oldPath, String newPath, boolean append, boolean delOld) {
    // Returns false for an empty path or a missing source without touching the target. The source
    // is deleted only after both streams close, so a failed copy keeps it. On an exception a
    // non-appended target is deleted to drop a partial copy.
    boolean result = false;
    try {
      if (TextUtils.isEmpty(newPath) || TextUtils.isEmpty(oldPath)) {
        return result;
      }
      File oldfile = new File(oldPath);
      if (oldfile.exists()) {
        // 文件存在时
        InputStream inStream = new FileInputStream(oldPath);
        FileOutputStream fs = null;
        try {
          // 读入原文件
          fs = new FileOutputStream(newPath, append);// 如果原文件不存在，则会自动创建
          byte[] buffer = new byte[4096];
          int byteread = 0; // 读取的字节数
          while ((byteread = inStream.read(buffer)) != -1) {
            fs.write(buffer, 0, byteread);
          }
        } finally {
          try {
            inStream.close();
          } finally {
            if (fs != null) {
              fs.close();
            }
          }
        }
        result = true;
        if (delOld) {
          oldfile.delete();
        }
      }
    } catch (Exception e) {
      System.out.println("复制单个文件操作出错");
      e.printStackTrace();
      File f = new File(newPath);
      if (f.exists() && !append) {
        f.delete();
      }

    }
    return result;

  }

  /**
   * Appends using getBytes(), so the default charset, and prints and swallows any error.
   */
  public static void writeFile(String fileName, String writestr) throws
      IOException {
    try {
      File file = new File(fileName);
      FileOutputStream fout = new FileOutputStream(file, true);
      byte[] bytes = writestr.getBytes();

      fout.write(bytes);
      fout.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns "" on any error. Size comes from available(). From 1048576 bytes up only the tail is
   * decoded: for 3000000 bytes, skip passes 1951424 and the last 1048576 are read.
   */
  public static String readFile(String fileName) throws IOException {
    String res = "";
    try {
      FileInputStream fin = null;
      if (fin == null) {
        File file = new File(fileName);

        fin = new FileInputStream(file);
      }

      int length = fin.available();

      if (length < 1024 * 1024) {
        byte[] buffer = new byte[length];
        fin.read(buffer);
        res = EncodingUtils.getString(buffer, "UTF-8");
      } else {
        byte[] buffer = new byte[1048576];
        fin.skip(length - 1048576);
        fin.read(buffer, 0, 1048576);
        res = EncodingUtils.getString(buffer, "UTF-8");
      }
      fin.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return res;
  }
}
