/*
 * Reads and writes whole text files in the app's private internal files directory, addressed by
 * plain file name. Failures are logged through LogUtil rather than thrown, so callers always get a
 * string back from reads and no signal from writes.
 */
package com.drararen.mall.storage.filesystem;

import android.content.Context;

import com.drararen.mall.utils.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

public class FileSystem {

    private Context mContext;

    public FileSystem(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Returns "" when the file does not exist. On a read error it returns whatever was read before
     * the error. Lines are concatenated with their line breaks dropped, so a file holding "a\nb"
     * comes back as "ab".
     */
    public String readFile(String fileName) {
        StringBuilder returnString = new StringBuilder();
        BufferedReader reader = null;
        try {
            File file = getFile(fileName);
            if (!file.exists()) {
                return "";
            } else {
                reader = new BufferedReader(new FileReader(file));
                String line;
                while ((line = reader.readLine()) != null) {
                    returnString.append(line);
                }
            }
        } catch (Exception e) {
            LogUtil.getInstance().logE("FILE_SYSTEM", e.getMessage(), e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    LogUtil.getInstance().logE("FILE_SYSTEM", e.getMessage(), e);
                }
            }
        }
        return returnString.toString();
    }

    /**
     * openFileOutput with MODE_PRIVATE replaces any existing file of that name, in the same
     * getFilesDir directory that readFile reads from. getBytes uses the platform default charset.
     */
    public void saveFile(String fileName, String fileContent) {
        try {
            FileOutputStream fos = mContext.openFileOutput(fileName, Context.MODE_PRIVATE);
            fos.write(fileContent.getBytes());
            fos.close();
        } catch (Exception e) {
            LogUtil.getInstance().logE("FILE_SYSTEM", e.getMessage(), e);
        }
    }

    /**
     * The name is resolved relative to the app's internal files directory, matching where
     * openFileOutput writes.
     */
    private File getFile(String fileName) {
        return new File(mContext.getFilesDir(), fileName);
    }
}
