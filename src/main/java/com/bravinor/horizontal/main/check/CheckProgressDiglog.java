package com.bravinor.horizontal.main.check;

import android.app.ProgressDialog;
import android.content.Context;

import com.bravinor.horizontal.R;

/**
 * 作业文件校验进度：水平进度条（setMax 为要校验的文件数）。
 * Progress of the job-file check, one step per file.
 */
public class CheckProgressDiglog extends ProgressDialog {

    public CheckProgressDiglog(Context context) {
        super(context);
        setProgressStyle(STYLE_HORIZONTAL);
        setMessage(context.getString(R.string.checking_file));
        setCancelable(false);
    }
}
