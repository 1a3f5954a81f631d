/*
 * Opens a downloaded file by path and picks how to show it from a MIME type guessed from its
 * decoded real name. Text types are read whole and shown as UTF-8 in a scroll view, and image
 * types are decoded into a bitmap. Anything else, including a name with no guessable type, goes to
 * a system chooser through a FileProvider URI with a read grant, and this screen then closes. show
 * is the entry point; it passes the path and title as the extras that initData reads.
 */
package cn.drabevio.daxue.modules.home.download.display;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.utils.FileUtil;
import cn.drabevio.daxue.utils.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.Charset;
import java.net.URLConnection;
import java.net.URLDecoder;

/**
 * 查看已下载的资料：文本显示为文字，图片显示为图片，其他类型交给系统中能打开它的应用。
 * Downloaded names end with "q09y28" after the URL-encoded real name, which gives the type.
 */
public class FileDisplayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * filePath must name a local file; title fills the top bar and also the chooser caption when
     * the file is handed to another app.
     */
    public static void show(Context context, String filePath, String title) {
        Intent intent = new Intent(context, FileDisplayActivity.class);
        intent.putExtra("filePath", filePath);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected int initView() {
        return R.layout.activity_file_display;
    }

    @Override
    protected void initData() {
        String filePath = getIntent().getStringExtra("filePath");
        String title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.tv_top_title)).setText(title);
        findViewById(R.id.iv_top_title_back).setOnClickListener(this);

        File file = new File(filePath);
        // The type lookup only sees the extension, so the suffix must be stripped and the name
        // decoded first; e.g. "a%20b.pdfq09y28" becomes "a b.pdf" and the lookup sees ".pdf". An
        // unknown extension gives null and falls to the last branch.
        String mime = URLConnection.guessContentTypeFromName(getRealName(file.getName()));
        if (mime != null && mime.startsWith("text/")) {
            // The whole file is read into memory; a null byte array is shown as empty text.
            byte[] bytes = FileUtil.input2byte(openFile(file));
            TextView tv_file_display_text = (TextView) findViewById(R.id.tv_file_display_text);
            tv_file_display_text.setText(bytes == null ? "" : new String(bytes, Charset.forName("UTF-8")));
            findViewById(R.id.sv_file_display_text).setVisibility(View.VISIBLE);
        } else if (mime != null && mime.startsWith("image/")) {
            ImageView iv_file_display_image = (ImageView) findViewById(R.id.iv_file_display_image);
            iv_file_display_image.setImageBitmap(BitmapFactory.decodeFile(filePath));
            iv_file_display_image.setVisibility(View.VISIBLE);
        } else {
            // 其他类型用系统应用打开
            Uri uri = FileProvider.getUriForFile(this, "cn.drabevio.daxue", file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, mime == null ? "*/*" : mime);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent, "打开文件:" + title));
            // Nothing is shown here in this branch, so the screen closes right after handing off.
            finish();
        }
    }

    /**
     * "a%20b.pdfq09y28" gives "a b.pdf".
     */
    private String getRealName(String name) {
        // Only a trailing marker is removed; a name without it is decoded as it is.
        if (name.endsWith("q09y28")) {
            name = name.substring(0, name.length() - "q09y28".length());
        }
        try {
            return URLDecoder.decode(name, "UTF-8");
        } catch (Exception e) {
            return name;
        }
    }

    /**
     * Logs and returns null when the file cannot be opened, so the caller gets a null stream
     * rather than an exception.
     */
    private FileInputStream openFile(File file) {
        try {
            return new FileInputStream(file);
        } catch (Exception e) {
            LogUtil.e(e);
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_top_title_back) {
            onBackPressed();
        }
    }
}
