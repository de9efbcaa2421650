/*
 * Maps a one-letter voice type to the shared text model plus one speech model. It resolves both to
 * absolute paths in the offline voice directory on external storage. A file missing from that
 * directory is first copied from the root of the app's assets when it is bundled there; otherwise
 * the path is returned whether or not the file exists.
 */
package com.bravinor.horizontal.lib.voice.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import com.bravinor.horizontal.lib.util.file.DirectoryPath;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * 离线合成资源：按发音人类型选出文本模型和声学模型文件，文件放在离线语音包目录
 * （DirectoryPath.getTTsPath2()，DownloadService 下载到这里）。应用 assets 里带有这些文件时，
 * 目录里还没有的先拷贝过去。
 */
public class OfflineResource {

    private static final String VOICE_FEMALE = "F";
    private static final String VOICE_MALE = "M";
    private static final String VOICE_DUXY = "X";
    private static final String VOICE_DUYY = "Y";

    private static final String TEXT_MODEL = "bd_etts_text.dat";

    private final String textFilename;
    private final String modelFilename;

    public OfflineResource(Context context, String voiceType) throws IOException {
        String model;
        // A null voiceType makes the string switch throw NullPointerException; any letter other
        // than the four throws IllegalArgumentException.
        switch (voiceType) {
            case VOICE_MALE:
                model = "bd_etts_speech_male.dat";
                break;
            case VOICE_FEMALE:
                model = "bd_etts_speech_female.dat";
                break;
            case VOICE_DUXY:
                model = "bd_etts_speech_duxy.dat";
                break;
            case VOICE_DUYY:
                model = "bd_etts_speech_duyy.dat";
                break;
            default:
                throw new IllegalArgumentException("voice type: " + voiceType);
        }
        File dir = new File(Environment.getExternalStorageDirectory(), DirectoryPath.getTTsPath2());
        AssetManager assets = context.getApplicationContext().getAssets();
        // The text model is the same for all four voices; only the speech model depends on
        // voiceType.
        textFilename = copyFromAssets(assets, TEXT_MODEL, dir);
        modelFilename = copyFromAssets(assets, model, dir);
    }

    /**
     * 返回文件在目录中的绝对路径；assets 里有而目录里没有时拷贝
     */
    private static String copyFromAssets(AssetManager assets, String name, File dir) throws IOException {
        File dest = new File(dir, name);
        // list("") returns only the top level of the assets, so files in asset subfolders are not
        // found.
        String[] inAssets = assets.list("");
        // An existing file is never overwritten, even if the bundled asset differs from it.
        if (!dest.exists() && inAssets != null && Arrays.asList(inAssets).contains(name)) {
            try (InputStream in = assets.open(name); OutputStream out = new FileOutputStream(dest)) {
                byte[] buf = new byte[8192];
                int n;
                // Copies at most 8192 bytes per read until read returns -1. For example, a
                // 20000-byte file needs at least three reads: 8192, 8192 and 3616 bytes.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
        }
        return dest.getAbsolutePath();
    }

    public String getTextFilename() {
        return textFilename;
    }

    public String getModelFilename() {
        return modelFilename;
    }
}
