/*
 * Models a page of downloadable files. Through RecordsBean it also models each file, both as it
 * comes in the list and as a row of the local download table. A record carries the file's two ids,
 * name, source address, saved path, size, type, download status and an edit-mode selection flag.
 * Helpers turn the size into readable text, pick an icon from the extension in the address and
 * build a key from the address.
 */
package cn.drabevio.daxue.beans.home;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.Serializable;
import java.util.List;

import cn.drabevio.daxue.R;

/**
 * One page of downloadable data files. A RecordsBean also stands for a row of the local download
 * table (_id, filePath, downloadStatus) and travels in Intents.
 */
public class DataDownloadBean {

    private int current;
    private int pages;
    private List<RecordsBean> records;

    public int getCurrent() {
        return current;
    }

    public int getPages() {
        return pages;
    }

    public List<RecordsBean> getRecords() {
        return records;
    }

    public static class RecordsBean implements Serializable {

        /**
         * _id is the key in the local table and id is the file's own id; keep them apart when
         * matching rows.
         */
        private int _id;
        private int id;
        private String title;
        private String sourceUrl;
        private String filePath;
        private long fileSize;
        private int type;
        /**
         * 1 downloading, 2 done, 3 failed.
         */
        private int downloadStatus;
        private boolean isSelect;

        /**
         * Rebuilds a record from the download table; the dates and progress are not kept.
         */
        public RecordsBean(int _id, int fileId, String fileName, String fileUrl, String filePath, String createTime,
                           String updateTime, String downloadTime, long fileSize, long percent, long total,
                           int fileType, int downloadStatus) {
            // Maps fileId to id, fileName to title and fileUrl to sourceUrl; isSelect starts out
            // false.
            this._id = _id;
            this.id = fileId;
            this.title = fileName;
            this.sourceUrl = fileUrl;
            this.filePath = filePath;
            this.fileSize = fileSize;
            this.type = fileType;
            this.downloadStatus = downloadStatus;
        }

        public int get_id() {
            return _id;
        }

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getSourceUrl() {
            return sourceUrl;
        }

        /**
         * The source address with the same fixed suffix the saved files carry.
         */
        public String getSourceUrlKey() {
            // Appends the fixed suffix to whatever sourceUrl holds; a null address gives the text
            // null followed by the suffix.
            return sourceUrl + "q09y28";
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public long getFileSize() {
            return fileSize;
        }

        public String getFileSizeStr() {
            // The thresholds are powers of 1024: 1536 bytes gives "1.50 KB" and 3145728 gives
            // "3.00 M". Below 1024 the double prints with a decimal, as in "512.0 B". The decimal
            // mark follows the default locale.
            double size = fileSize;
            if (size < 1024) {
                return size + " B";
            } else if (size < 1048576) {
                return String.format("%.2f KB", size / 1024);
            } else if (size < 1073741824) {
                return String.format("%.2f M", size / 1048576);
            }
            return String.format("%.2f G", size / 1073741824);
        }

        public int getType() {
            return type;
        }

        /**
         * Icon by the file's extension in its address: pdf, word, excel, ppt, or a plain one.
         */
        public Drawable getTypeResources(Context context) {
            // Lowercasing lets ".PDF" match. A null address, or one with text after the extension
            // such as a query, gets the plain icon.
            String name = sourceUrl == null ? "" : sourceUrl.toLowerCase();
            int res = R.drawable.data_type_other;
            if (name.endsWith(".pdf")) {
                res = R.drawable.data_type_pdf;
            } else if (name.endsWith(".doc") || name.endsWith(".docx")) {
                res = R.drawable.data_type_word;
            } else if (name.endsWith(".xls") || name.endsWith(".xlsx")) {
                res = R.drawable.data_type_excel;
            } else if (name.endsWith(".ppt") || name.endsWith(".pptx")) {
                res = R.drawable.data_type_ppt;
            }
            // The Context comes from the caller, and the drawable is looked up again on each call.
            return context.getResources().getDrawable(res);
        }

        public int getDownloadStatus() {
            return downloadStatus;
        }

        /**
         * Callers update this in place as a download moves on, so the record matches its table
         * row.
         */
        public void setDownloadStatus(int downloadStatus) {
            this.downloadStatus = downloadStatus;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            // setSelect and switchSelect drive the edit-mode selection. The flag is kept only in
            // memory, and the table constructor never sets it.
            isSelect = select;
        }

        public void switchSelect() {
            isSelect = !isSelect;
        }
    }
}
