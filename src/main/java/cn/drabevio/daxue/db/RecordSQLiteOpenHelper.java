/*
 * Keeps the app's local SQLite records in five tables: search history, downloaded data files,
 * downloaded courses, downloaded course chapters (kpoints) and per-chapter play progress. One
 * shared helper, bound to the application context, serves every caller. Each public method opens
 * the writable database, runs its statements or query, and closes it again before returning.
 * Download rows move through a downloadStatus value, and 2 is treated as finished by every query
 * that filters on it. A course row is created on demand when its first chapter is queued and is
 * removed once its last chapter row is deleted.
 */
package cn.drabevio.daxue.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.drabevio.daxue.APP;
import cn.drabevio.daxue.beans.course.CourseDetailBean;
import cn.drabevio.daxue.beans.course.CourseSearchListBean;
import cn.drabevio.daxue.beans.home.DataDownloadBean;
import cn.drabevio.daxue.http.DefaultSubscriber;
import cn.drabevio.daxue.http.HttpClients;
import cn.drabevio.daxue.utils.LogUtil;
import cn.drabevio.daxue.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

public class RecordSQLiteOpenHelper extends SQLiteOpenHelper {
    /**
     * Database file name handed to the base helper; it stays fixed, because changing it would open
     * a new, empty file.
     */
    private static String name = "recordlist.db";
    private static Integer version = 1;    //数据库版本
    /**
     * Created lazily by getInstance and then reused for the life of the process.
     */
    private static RecordSQLiteOpenHelper instance = null;
    /**
     * Table names are kept in fields so the create, insert, update, delete and select statements
     * below all build the same identifiers.
     */
    private static String tabale_name_data_download = "data_downloaded";
    private static String tabale_name_course_download = "course_downloaded";
    private static String tabale_name_kpoint_download = "kpoint_downloaded";
    private static String tabale_name_kpoint_study_record = "kpoint_study_record";

    //获取当前RecordSQLiteOpenHelper类的实例
    public static RecordSQLiteOpenHelper getInstance() {
        // The outer check skips the lock once the helper exists. The inner check stops two threads
        // that both saw null from each creating a helper.
        if (instance == null) {
            synchronized (RecordSQLiteOpenHelper.class) {
                if (instance == null) {
                    instance = new RecordSQLiteOpenHelper(APP.getInstance(), name, null, version);
                }
            }
        }
        return instance;
    }

    //构造方法私有化，屏蔽外界构造实例
    private RecordSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // Only getInstance calls this, always with the fixed file name and version and no cursor
        // factory.
        super(context, name, factory, version);
    }

    /**
     * Each caller's db.close() gives back the reference taken here, so the one connection that the download
     * threads and the screens share stays open while another thread still writes through it.
     */
    @Override
    public SQLiteDatabase getWritableDatabase() {
        // The base helper runs onCreate the first time the file is opened and returns its cached
        // connection afterwards.
        SQLiteDatabase db = super.getWritableDatabase();
        db.acquireReference();
        return db;
    }

    /**
     * Runs only when the database file is first created. Every statement uses "if not exists", so
     * running them again against existing tables does nothing.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Search history keeps only an auto-incremented id and the query text; insert and getAll
        // rely on _id order for recency.
        db.execSQL("create table if not exists searchHistory(_id integer primary key autoincrement,name varchar(200))");
        // percent, total and downloadStatus default to 0, so a row added by insertDataDownloadInfo
        // starts as not started with no progress.
        db.execSQL("create table if not exists " +
                tabale_name_data_download +
                " (_id integer primary key autoincrement, " +
                "fileId integer ," +
                "fileName varchar(200) , " +
                "fileUrl varchar(200) ," +
                "filePath varchar(200) , " +
                "createTime varchar(200) ," +
                "updateTime varchar(200) , " +
                "downloadTime varchar(200) , " +
                "fileSize integer , " +
                "percent integer default 0," +
                "total integer default 0, " +
                "downloadStatus integer default 0," +
                "fileType integer" +
                ")");
        db.execSQL("create table if not exists " +
                tabale_name_course_download +
                " (" +
                "_id integer primary key autoincrement," +
                "courseId integer ," +

                "courseTitle varchar(200) , " +
                "coursePlayImage varchar(200) , " +
                "teacherName varchar(200) ," +
                "teacherNamePrefix varchar(200) ," +
                "teacherNameSuffix varchar(200) ," +

                "description text ," +
                "courseSize integer ," +
                "courseKpointNumber integer ," +
                "courseType integer" +
                ")");
        // Nothing in the schema makes kpointId unique; insertKpointDownloadInfo checks for an
        // existing row before inserting to avoid duplicates.
        db.execSQL("create table if not exists " +
                tabale_name_kpoint_download +
                " (" +
                "_id integer primary key autoincrement," +
                "kpointId integer ," +
                "courseId integer ," +
                "sort integer ," +

                "courseTitle varchar(200) , " +
                "kpointTitle varchar(200) , " +

                "kpointPlayImage varchar(200) ," +
                "kpointAudioUrl varchar(200) ," +
                "kpointVideoUrl varchar(200) ," +
                "filePath varchar(200) ," +        //已下载文件保存路径

                "teacherName varchar(200) ," +
                "teacherNamePrefix varchar(200) ," +
                "teacherNameSuffix varchar(200) ," +

                "description text ," +
                "percent integer default 0," +
                "total integer default 0," +
                "downloadStatus integer default 0," +
                "kpointType integer" +
                ")");

        // One play-progress row per chapter, kept separate from the download table, so progress
        // exists whether or not the chapter was downloaded.
        db.execSQL("create table if not exists " +
                tabale_name_kpoint_study_record +
                " (" +
                "_id integer primary key autoincrement," +
                "kpointId integer ," +
                "percent integer default 0," +
                "total integer default 0," +
                "maxPercent integer default 0" +
                ")");
    }

    /**
     * Nothing runs on a version change. An existing file keeps the tables it was created with,
     * because onCreate only runs for a new file.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * A name that already exists is removed first, then added again with a higher _id. A repeated
     * search therefore appears once and moves to the top of getAll's newest-first list.
     */
    public void insert(String name) {
        // delete(String) opens and closes its own connection before this method opens the next
        // one.
        delete(name);
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("insert into searchHistory(name) values(?)", new Object[]{name});
        db.close();
    }

    /**
     * 保存课表下载信息信息　
     */
    public void updateDataDownloading(long percent, long total, DataDownloadBean.RecordsBean recordsBean) {
        // Saves progress for one data-file download. The status is written as the bean already
        // holds it; nothing here derives it from percent and total.
        SQLiteDatabase db = getWritableDatabase();
        // The row is matched on both fileId and fileUrl. If no row matches, the update changes
        // nothing and reports no error.
        db.execSQL("update " +
                tabale_name_data_download +
                " set percent=?,total=?,downloadStatus=? " +
                "where fileId=? and fileUrl=?", new Object[]{
                percent, total,
                recordsBean.getDownloadStatus(),
                recordsBean.getId(),
                recordsBean.getSourceUrl()
        });
        db.close();
    }

    /**
     * Writes the final status together with the saved file path. deleteDownloadedInfo later uses
     * that path to remove the file from disk.
     */
    public void updateDataDownloadStatus(DataDownloadBean.RecordsBean recordsBean) {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("update " +
                tabale_name_data_download +
                " set " +
                "downloadStatus=?," +
                "filePath=? " +
                "where fileId=? and fileUrl=?", new Object[]{
                recordsBean.getDownloadStatus(),
                recordsBean.getFilePath(),
                recordsBean.getId(),
                recordsBean.getSourceUrl()
        });
        db.close();
    }

    /**
     * 保存课表下载信息信息　
     */
    public void insertKpointDownloadInfo(CourseDetailBean courseDetailBean, int kpointPosition) {
        // Duplicates are judged by chapter id alone, across all courses. A chapter that is already
        // queued only triggers the message in the else branch.
        if (!kpointInfoIsExists(courseDetailBean, kpointPosition)) {    //章节缓存数据库数据不存在　
            // The course row must exist before the counter step below, because that step updates
            // by courseId and would hit no row otherwise.
            if (!courseInfoIsExists(courseDetailBean)) {    //课程缓存数据信息不存在
                insertCourseDownloadInfo(courseDetailBean);    //添加课程缓存数据库数据
            }
            // Each step opens and closes its own connection, with no transaction spanning them.
            // The counter is therefore raised before the chapter row itself is written.
            addKpointNumber2Course(courseDetailBean);        //课程对应章节计数变量加1
            SQLiteDatabase db = getWritableDatabase();
            // kpointPosition must be a valid index into getCourseKpoints(). The chapter's image
            // column takes the course's play-point image, and kpointType takes the course's type.
            // The courseId stored here comes from the chapter's getCourse_id(), and
            // getAllCourseKpointDownloadInfo and the course-row cleanup look rows up by that
            // value.
            db.execSQL("insert into " +
                            tabale_name_kpoint_download +
                            "(kpointId ,courseId," +
                            "sort," +
                            "courseTitle," +
                            "kpointTitle," +
                            "kpointAudioUrl," +
                            "kpointVideoUrl," +
                            "kpointPlayImage," +
                            "teacherName," +
                            "teacherNamePrefix," +
                            "teacherNameSuffix," +
                            "kpointType" +
                            ") values(?,?,?,?,?,?,?,?,?,?,?,?)",
                    new Object[]{
                            courseDetailBean.getCourseKpoints().get(kpointPosition).getId(),
                            courseDetailBean.getCourseKpoints().get(kpointPosition).getCourse_id(),
                            courseDetailBean.getCourseKpoints().get(kpointPosition).getSort(),
                            courseDetailBean.getTitle(),
                            courseDetailBean.getCourseKpoints().get(kpointPosition).getTitle(),
                            courseDetailBean.getCourseKpoints().get(kpointPosition).getAudio_url(),
                            courseDetailBean.getCourseKpoints().get(kpointPosition).getVideo_url(),
                            courseDetailBean.getPlay_point_image_url(),
                            courseDetailBean.getTeacherName(),
                            courseDetailBean.getTeacherNamePrefix(),
                            courseDetailBean.getTeacherNameSuffix(),
                            courseDetailBean.getType()
                    });
            db.close();
        } else {
            // Tells the user the chapter is already in the download list; nothing is written in
            // this case.
            ToastUtil.showShort("章节已经在缓存列表");
        }
    }

    /**
     * 对应课程缓存信息中章节计数加一
     *
     * @param courseDetailBean
     */
    private void addKpointNumber2Course(CourseDetailBean courseDetailBean) {
        // Read-then-write counter for a course row. For example, a stored count of 2 becomes 3
        // after one call.
        SQLiteDatabase db = getWritableDatabase();
        String sql = "select * from " + tabale_name_course_download + " where courseId=?";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[]{String.valueOf(courseDetailBean.getId())});
            int number = 0;
            // With no course row, number stays 0 and the update below matches no row, so nothing
            // changes.
            if (cursor.moveToNext()) {
                number = cursor.getInt(cursor.getColumnIndex("courseKpointNumber"));
            }
            String sql2 = "update " +
                    tabale_name_course_download +
                    " set courseKpointNumber=? " +
                    "where courseId=?";
            // Pre-increment, so the value written is one more than the value read.
            db.execSQL(sql2, new Object[]{++number, courseDetailBean.getId()});
        } catch (Exception e) {
            // Any failure is logged and swallowed, so the caller carries on and inserts the
            // chapter row anyway.
            LogUtil.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 保存课程下载信息信息
     */
    public void insertCourseDownloadInfo(CourseDetailBean courseDetailBean) {
        // Only the descriptive columns are set; courseKpointNumber is left to be raised by
        // addKpointNumber2Course as chapters are queued.
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL(
                "insert into " +
                        tabale_name_course_download +
                        "(courseId ,courseTitle," +
                        "coursePlayImage," +
                        "teacherName," +
                        "teacherNamePrefix," +
                        "teacherNameSuffix," +
                        "description ," +
                        "courseType" +
                        ") values(?,?,?,?,?,?,?,?)",
                new Object[]{
                        courseDetailBean.getId(),
                        courseDetailBean.getTitle(),
                        courseDetailBean.getPlay_image_url(),

                        courseDetailBean.getTeacherName(),
                        courseDetailBean.getTeacherNamePrefix(),
                        courseDetailBean.getTeacherNameSuffix(),
                        courseDetailBean.getDescription(),
                        courseDetailBean.getType()
                });
        db.close();
    }

    /**
     * 课程缓存信息查询
     */
    public boolean courseInfoIsExists(CourseDetailBean courseDetailBean) {
        // Returns true when any course row has this id. Any exception is logged and reported as
        // false.
        SQLiteDatabase db = getWritableDatabase();
        String sql = "select * from " + tabale_name_course_download + " where courseId=?";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[]{String.valueOf(courseDetailBean.getId())});
            if (cursor.moveToNext()) {
                // The finally block still closes the cursor and releases the connection before
                // this value reaches the caller.
                return true;
            }
        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return false;
    }

    /**
     * 查询课程章节缓存是否存在 　
     */
    public boolean kpointInfoIsExists(CourseDetailBean courseDetailBean, int kpointPosition) {
        // A missing row and a failed query both return false. A bad kpointPosition throws inside
        // the try, so it is also caught and reported as false.
        SQLiteDatabase db = getWritableDatabase();
        // Looks in the chapter download table, not the play-record table that isCourseKpointExist
        // checks.
        String sql = "select * from " + tabale_name_kpoint_download + " where kpointId=?";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[]{String.valueOf(courseDetailBean.getCourseKpoints().get(kpointPosition).getId())});
            if (cursor.moveToNext()) {
                return true;
            }
        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return false;
    }

    /**
     * Only identity and size columns are set. Status, percent and total take their defaults of 0,
     * and filePath stays null until updateDataDownloadStatus writes it.
     */
    public void insertDataDownloadInfo(DataDownloadBean.RecordsBean recordsBean) {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("insert into " +
                tabale_name_data_download +
                "(fileId," +
                "fileName," +
                "fileUrl," +
                "fileSize," +
                "fileType" +
                ") values(?,?,?,?,?)", new Object[]{
                recordsBean.getId(),
                recordsBean.getTitle(),
                recordsBean.getSourceUrl(),
                recordsBean.getFileSize(),
                recordsBean.getType()
        });
        db.close();
    }

    /**
     * 查询所有保存课表下载信息信息　
     */
    public ArrayList<DataDownloadBean.RecordsBean> getAllDataDownloadInfo() {
        // On any error the rows read so far are returned, so a failure yields a partial or empty
        // list, never null.
        ArrayList<DataDownloadBean.RecordsBean> recordsBeans = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        // Ordering by _id returns rows in the order they were inserted.
        String sql = "select * from " + tabale_name_data_download + " order by _id";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                int fileId = cursor.getInt(cursor.getColumnIndex("fileId"));
                int fileType = cursor.getInt(cursor.getColumnIndex("fileType"));
                int downloadStatus = cursor.getInt(cursor.getColumnIndex("downloadStatus"));
                String fileName = cursor.getString(cursor.getColumnIndex("fileName"));
                String fileUrl = cursor.getString(cursor.getColumnIndex("fileUrl"));
                String filePath = cursor.getString(cursor.getColumnIndex("filePath"));
                String createTime = cursor.getString(cursor.getColumnIndex("createTime"));
                String updateTime = cursor.getString(cursor.getColumnIndex("updateTime"));
                String downloadTime = cursor.getString(cursor.getColumnIndex("downloadTime"));
                long fileSize = cursor.getInt(cursor.getColumnIndex("fileSize"));
                long percent = cursor.getInt(cursor.getColumnIndex("percent"));
                long total = cursor.getInt(cursor.getColumnIndex("total"));
                DataDownloadBean.RecordsBean recordsBean = new DataDownloadBean.RecordsBean(
                        id,
                        fileId,
                        fileName,
                        fileUrl,
                        filePath,
                        createTime,
                        updateTime,
                        downloadTime,
                        fileSize,
                        percent,
                        total,
                        fileType,
                        downloadStatus);
                recordsBeans.add(recordsBean);
            }
        } catch (Exception e) {
            // Errors are logged, not rethrown.
            LogUtil.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return recordsBeans;
    }

    /**
     * 查询所有保存课程下载信息信息　
     */
    public ArrayList<CourseDetailBean> getAllCourseDownloadInfo() {
        // Only summary fields are read back; description is stored but not loaded into the bean
        // here.
        ArrayList<CourseDetailBean> courseDetailBeans = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        String sql = "select * from " + tabale_name_course_download + " order by _id";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                int courseId = cursor.getInt(cursor.getColumnIndex("courseId"));
                int courseType = cursor.getInt(cursor.getColumnIndex("courseType"));
                int courseKpointNumber = cursor.getInt(cursor.getColumnIndex("courseKpointNumber"));

                String coursePlayImage = cursor.getString(cursor.getColumnIndex("coursePlayImage"));
                String courseTitle = cursor.getString(cursor.getColumnIndex("courseTitle"));
                String teacherName = cursor.getString(cursor.getColumnIndex("teacherName"));
                String teacherNamePrefix = cursor.getString(cursor.getColumnIndex("teacherNamePrefix"));
                String teacherNameSuffix = cursor.getString(cursor.getColumnIndex("teacherNameSuffix"));

                // The local row id and the server course id are both passed, so callers can tell
                // the two keys apart.
                CourseDetailBean courseDetailBean = new CourseDetailBean(
                        id,
                        courseId,
                        courseType,
                        coursePlayImage,
                        courseTitle,
                        teacherName,
                        teacherNamePrefix,
                        teacherNameSuffix,
                        courseKpointNumber);
                courseDetailBeans.add(courseDetailBean);
            }
        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return courseDetailBeans;
    }

    /**
     * 查询所有保存课程下载信息信息　
     */
    public ArrayList<CourseDetailBean.CourseKpointBean> getAllCourseKpointDownloadInfo(String courseId) {
        ArrayList<CourseDetailBean.CourseKpointBean> courseDetailBeans = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        // Rows come back in the chapters' sort order. The string argument is compared against the
        // integer courseId column; SQLite applies the column's integer affinity, so "12" matches
        // 12.
        String sql = "select * from " + tabale_name_kpoint_download + " where courseId=? order by sort";
        Cursor cursor = null;
        try {
            // courseId is also parsed with Integer.parseInt for each row. A non-numeric id throws
            // inside the try, and whatever rows were read before that are returned.
            cursor = db.rawQuery(sql, new String[]{courseId});
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                int kpointId = cursor.getInt(cursor.getColumnIndex("kpointId"));
                int kpointType = cursor.getInt(cursor.getColumnIndex("kpointType"));
                int downloadStatus = cursor.getInt(cursor.getColumnIndex("downloadStatus"));
                String courseTitle = cursor.getString(cursor.getColumnIndex("courseTitle"));
                String kpointTitle = cursor.getString(cursor.getColumnIndex("kpointTitle"));
                String kpointPlayImage = cursor.getString(cursor.getColumnIndex("kpointPlayImage"));
                String kpointAudioUrl = cursor.getString(cursor.getColumnIndex("kpointAudioUrl"));
                String kpointVideoUrl = cursor.getString(cursor.getColumnIndex("kpointVideoUrl"));
                String teacherName = cursor.getString(cursor.getColumnIndex("teacherName"));
                String teacherNamePrefix = cursor.getString(cursor.getColumnIndex("teacherNamePrefix"));
                String teacherNameSuffix = cursor.getString(cursor.getColumnIndex("teacherNameSuffix"));
                String filePath = cursor.getString(cursor.getColumnIndex("filePath"));
                long percent = cursor.getInt(cursor.getColumnIndex("percent"));
                long total = cursor.getInt(cursor.getColumnIndex("total"));
                // Every row carries the requested course id, parsed from the string argument
                // rather than read from the row.
                CourseDetailBean.CourseKpointBean courseKpointBean = new CourseDetailBean.CourseKpointBean(
                        id,
                        kpointId,
                        Integer.parseInt(courseId),
                        kpointType,
                        downloadStatus,
                        courseTitle,
                        kpointTitle,
                        kpointPlayImage,
                        filePath,
                        kpointAudioUrl,
                        kpointVideoUrl,
                        teacherName,
                        teacherNamePrefix,
                        teacherNameSuffix,
                        percent,
                        total);
                courseDetailBeans.add(courseKpointBean);
            }
        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return courseDetailBeans;
    }

    /**
     * 查询所有未下载保存课表下载信息信息　
     */
    public ArrayList<DataDownloadBean.RecordsBean> getDataUnDownloadInfo() {
        ArrayList<DataDownloadBean.RecordsBean> recordsBeans = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        // Every status except 2 is included, so rows still at the default 0 count as not yet
        // downloaded, as do rows in progress.
        String sql = "select * from " + tabale_name_data_download + " where downloadStatus!=2 order by _id";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                int fileId = cursor.getInt(cursor.getColumnIndex("fileId"));
                int fileType = cursor.getInt(cursor.getColumnIndex("fileType"));
                int downloadStatus = cursor.getInt(cursor.getColumnIndex("downloadStatus"));
                String fileName = cursor.getString(cursor.getColumnIndex("fileName"));
                String fileUrl = cursor.getString(cursor.getColumnIndex("fileUrl"));
                String filePath = cursor.getString(cursor.getColumnIndex("filePath"));
                String createTime = cursor.getString(cursor.getColumnIndex("createTime"));
                String updateTime = cursor.getString(cursor.getColumnIndex("updateTime"));
                String downloadTime = cursor.getString(cursor.getColumnIndex("downloadTime"));
                long fileSize = cursor.getInt(cursor.getColumnIndex("fileSize"));
                long percent = cursor.getInt(cursor.getColumnIndex("percent"));
                long total = cursor.getInt(cursor.getColumnIndex("total"));
                DataDownloadBean.RecordsBean recordsBean = new DataDownloadBean.RecordsBean(
                        id,
                        fileId,
                        fileName,
                        fileUrl,
                        filePath,
                        createTime,
                        updateTime,
                        downloadTime,
                        fileSize,
                        percent,
                        total,
                        fileType,
                        downloadStatus);
                recordsBeans.add(recordsBean);
            }
        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return recordsBeans;
    }

    /**
     * 查询所有未下载保存课程下载信息信息　
     */
    public LinkedList<CourseDetailBean.CourseKpointBean> getCourseUnDownloadInfo() {
        LinkedList<CourseDetailBean.CourseKpointBean> courseDetailBeans = new LinkedList<>();
        SQLiteDatabase db = getWritableDatabase();
        // Covers chapters of every course. Ordering only by sort interleaves chapters from
        // different courses that share sort values.
        String sql = "select * from " + tabale_name_kpoint_download + " where downloadStatus!=2 order by sort";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                int kpointId = cursor.getInt(cursor.getColumnIndex("kpointId"));
                int courseId = cursor.getInt(cursor.getColumnIndex("courseId"));
                int kpointType = cursor.getInt(cursor.getColumnIndex("kpointType"));
                int downloadStatus = cursor.getInt(cursor.getColumnIndex("downloadStatus"));
                String courseTitle = cursor.getString(cursor.getColumnIndex("courseTitle"));
                String kpointTitle = cursor.getString(cursor.getColumnIndex("kpointTitle"));
                String kpointPlayImage = cursor.getString(cursor.getColumnIndex("kpointPlayImage"));
                String kpointAudioUrl = cursor.getString(cursor.getColumnIndex("kpointAudioUrl"));
                String kpointVideoUrl = cursor.getString(cursor.getColumnIndex("kpointVideoUrl"));
                String teacherName = cursor.getString(cursor.getColumnIndex("teacherName"));
                String teacherNamePrefix = cursor.getString(cursor.getColumnIndex("teacherNamePrefix"));
                String teacherNameSuffix = cursor.getString(cursor.getColumnIndex("teacherNameSuffix"));
                String filePath = cursor.getString(cursor.getColumnIndex("filePath"));
                long percent = cursor.getInt(cursor.getColumnIndex("percent"));
                long total = cursor.getInt(cursor.getColumnIndex("total"));
                CourseDetailBean.CourseKpointBean courseKpointBean = new CourseDetailBean.CourseKpointBean(
                        id,
                        kpointId,
                        courseId,
                        kpointType,
                        downloadStatus,
                        courseTitle,
                        kpointTitle,
                        kpointPlayImage,
                        filePath,
                        kpointAudioUrl,
                        kpointVideoUrl,
                        teacherName,
                        teacherNamePrefix,
                        teacherNameSuffix,
                        percent,
                        total);
                // Rows are appended in query order, so the list's head is the lowest sort value.
                courseDetailBeans.addLast(courseKpointBean);
            }
        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return courseDetailBeans;
    }

    /**
     * 查询对应id的章节下载情况　
     */
    public CourseDetailBean.CourseKpointBean getCourseKpointInfo(String kpointId) {
        SQLiteDatabase db = getWritableDatabase();
        String sql = "select * from " + tabale_name_kpoint_download + " where kpointId=?";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[]{kpointId});
            // Only the first matching row is used. null is returned when no row matches or when
            // reading fails.
            if (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                int courseId = cursor.getInt(cursor.getColumnIndex("courseId"));
                int kpointType = cursor.getInt(cursor.getColumnIndex("kpointType"));
                int downloadStatus = cursor.getInt(cursor.getColumnIndex("downloadStatus"));
                String courseTitle = cursor.getString(cursor.getColumnIndex("courseTitle"));
                String kpointTitle = cursor.getString(cursor.getColumnIndex("kpointTitle"));
                String kpointPlayImage = cursor.getString(cursor.getColumnIndex("kpointPlayImage"));
                String kpointAudioUrl = cursor.getString(cursor.getColumnIndex("kpointAudioUrl"));
                String kpointVideoUrl = cursor.getString(cursor.getColumnIndex("kpointVideoUrl"));
                String teacherName = cursor.getString(cursor.getColumnIndex("teacherName"));
                String teacherNamePrefix = cursor.getString(cursor.getColumnIndex("teacherNamePrefix"));
                String teacherNameSuffix = cursor.getString(cursor.getColumnIndex("teacherNameSuffix"));
                String filePath = cursor.getString(cursor.getColumnIndex("filePath"));
                long percent = cursor.getInt(cursor.getColumnIndex("percent"));
                long total = cursor.getInt(cursor.getColumnIndex("total"));
                // Integer.valueOf on a non-numeric kpointId throws inside the try, so that case
                // also ends in null.
                CourseDetailBean.CourseKpointBean courseKpointBean = new CourseDetailBean.CourseKpointBean(
                        id,
                        Integer.valueOf(kpointId),
                        courseId,
                        kpointType,
                        downloadStatus,
                        courseTitle,
                        kpointTitle,
                        kpointPlayImage,
                        filePath,
                        kpointAudioUrl,
                        kpointVideoUrl,
                        teacherName,
                        teacherNamePrefix,
                        teacherNameSuffix,
                        percent,
                        total);
                return courseKpointBean;
            }
        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return null;
    }

    /**
     * 单个课件下载信息是否存在　
     */
    public DataDownloadBean.RecordsBean dataDownloadInfoIsExists(DataDownloadBean.RecordsBean recordsBean) {
        LinkedList<DataDownloadBean.RecordsBean> recordsBeans = new LinkedList<>();
        SQLiteDatabase db = getWritableDatabase();
        // Matches finished downloads (status 2) by URL only, whatever their fileId, so the same
        // file queued under another record is found too.
        String sql = "select * from " + tabale_name_data_download + " where downloadStatus=2 and fileUrl=?";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[]{recordsBean.getSourceUrl()});
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                int fileId = cursor.getInt(cursor.getColumnIndex("fileId"));
                int fileType = cursor.getInt(cursor.getColumnIndex("fileType"));
                int downloadStatus = cursor.getInt(cursor.getColumnIndex("downloadStatus"));
                String fileName = cursor.getString(cursor.getColumnIndex("fileName"));
                String fileUrl = cursor.getString(cursor.getColumnIndex("fileUrl"));
                String filePath = cursor.getString(cursor.getColumnIndex("filePath"));
                String createTime = cursor.getString(cursor.getColumnIndex("createTime"));
                String updateTime = cursor.getString(cursor.getColumnIndex("updateTime"));
                String downloadTime = cursor.getString(cursor.getColumnIndex("downloadTime"));
                long fileSize = cursor.getInt(cursor.getColumnIndex("fileSize"));
                long percent = cursor.getInt(cursor.getColumnIndex("percent"));
                long total = cursor.getInt(cursor.getColumnIndex("total"));
                DataDownloadBean.RecordsBean recordsBean1 = new DataDownloadBean.RecordsBean(
                        id,
                        fileId,
                        fileName,
                        fileUrl,
                        filePath,
                        createTime,
                        updateTime,
                        downloadTime,
                        fileSize,
                        percent,
                        total,
                        fileType,
                        downloadStatus);
                recordsBeans.addLast(recordsBean1);
            }
        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        // Every match is collected, but only the first, in cursor order, is returned; null means
        // no finished copy exists.
        return (recordsBeans.size() > 0) ? recordsBeans.get(0) : null;
    }

    /**
     * 根据id删除已经下载课表相关信息信息　
     */
    public void deleteDownloadedInfo(DataDownloadBean.RecordsBean recordsBean) {
        SQLiteDatabase db = getWritableDatabase();
        // Deletes by the local _id, so the bean must come from one of this table's queries to
        // carry it; a bean built from server data would match nothing.
        db.execSQL("delete from " +
                tabale_name_data_download +
                " where _id=?", new Object[]{recordsBean.get_id()});
        db.close();

        //查询已经下载文件路径,删除已经下载文件
        if (recordsBean.getFilePath() != null) {
            // The row is already gone at this point, whatever happens to the file. A null path, as
            // for a row never finished, skips the file step.
            File file = new File(recordsBean.getFilePath());
            if (file.exists()) {
                LogUtil.e("删除已经存在文件" + file.getAbsolutePath());
                file.delete();
            }
        }
    }

    /**
     * 根据id删除已经下载课程相关信息信息　
     */
    public void deleteCourseDownloadedInfo(CourseDetailBean recordsBean) {
        // Removes each stored chapter through deleteKpointDownloadedInfo, and the course row goes
        // when the last one is deleted. When no chapter rows are stored, the loop does nothing and
        // the course row is left as it is.
        ArrayList<CourseDetailBean.CourseKpointBean> courseKpointBeans =
                getAllCourseKpointDownloadInfo(String.valueOf(recordsBean.getId()));
        for (int i = 0; i < courseKpointBeans.size(); i++) {
            deleteKpointDownloadedInfo(courseKpointBeans.get(i));
        }
    }

    /**
     * Called by deleteKpointDownloadedInfo once a course has no chapter rows left; it is private
     * and takes a String, unlike the public overload.
     */
    private void deleteCourseDownloadedInfo(String courseId) {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("delete from " + tabale_name_course_download + " where courseId=?", new Object[]{courseId});
        db.close();
    }

    /**
     * Removes one history entry by its row id.
     */
    public void delete(int _id) {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("delete from searchHistory where _id=?", new Object[]{_id});
        db.close();
    }

    /**
     * Removes every history row with exactly this text, so insert can re-add it as the newest.
     */
    public void delete(String name) {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("delete from searchHistory where name=?", new Object[]{name});
        db.close();
    }

    public ArrayList<CourseSearchListBean.RecordsBean> getAll() {
        ArrayList<CourseSearchListBean.RecordsBean> recordsBeans = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = null;
        try {
            // Newest first, because a higher _id means a later insert.
            cursor = db.rawQuery("select * from searchHistory order by _id DESC", null);
            while (cursor.moveToNext()) {
                int _id = cursor.getInt(cursor.getColumnIndex("_id"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                // Each history entry is built with its id, its text and the flag true.
                CourseSearchListBean.RecordsBean recordsBean = new CourseSearchListBean.RecordsBean(_id, name, true);
                recordsBeans.add(recordsBean);
            }
        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return recordsBeans;
    }

    /**
     * 保存课表下载信息信息　
     */
    public void updateCourseDownloadStatus(CourseDetailBean.CourseKpointBean recordsBean) {
        SQLiteDatabase db = getWritableDatabase();
        // Matches on kpointId equal to the bean's getId(). Writes the status and the path that
        // deleteKpointDownloadedInfo later uses to remove the file.
        db.execSQL("update " +
                tabale_name_kpoint_download +
                " set " +
                "downloadStatus=?," +
                "filePath=? " +
                "where kpointId=?", new Object[]{
                recordsBean.getDownloadStatus(),
                recordsBean.getFilePath(),
                recordsBean.getId()
        });
        db.close();
    }

    /**
     * 保存课表下载信息信息　
     */
    public void updateCourseDownloading(long percent, long total, CourseDetailBean.CourseKpointBean recordsBean) {
        SQLiteDatabase db = getWritableDatabase();
        // Same kpointId match as updateCourseDownloadStatus. The status written is whatever the
        // bean carries at this point.
        db.execSQL("update " +
                tabale_name_kpoint_download +
                " set percent=?,total=?," +
                "downloadStatus=? " +
                "where kpointId=?", new Object[]{
                percent, total,
                recordsBean.getDownloadStatus(),
                recordsBean.getId()
        });
        db.close();
    }

    /**
     * 删除章节下载信息及已下载文件，课程下无章节时一并删除课程信息
     */
    public void deleteKpointDownloadedInfo(CourseDetailBean.CourseKpointBean recordsBean) {
        SQLiteDatabase db = getWritableDatabase();
        // Removes the chapter row first, then its file, then checks whether the course still has
        // chapters. courseKpointNumber on the course row is left unchanged here.
        db.execSQL("delete from " +
                tabale_name_kpoint_download +
                " where kpointId=?", new Object[]{recordsBean.getId()});
        db.close();
        if (recordsBean.getFilePath() != null) {
            File file = new File(recordsBean.getFilePath());
            if (file.exists()) {
                LogUtil.e("删除已经存在文件" + file.getAbsolutePath());
                file.delete();
            }
        }
        // Reads fresh from the database after the delete, so the just-removed chapter is no longer
        // counted.
        ArrayList<CourseDetailBean.CourseKpointBean> list = getAllCourseKpointDownloadInfo(recordsBean.getCourse_id() + "");
        // An empty result also happens when the read fails, since errors yield an empty list, and
        // the course row is then deleted.
        if (list.size() <= 0) {
            deleteCourseDownloadedInfo(recordsBean.getCourse_id() + "");
        }
    }

    /**
     * 相同课程id的所有课程章节下载完成　
     */
    public boolean isAllKpointDownloaded(int course_id) {
        // Returns true only when every stored chapter of the course has status 2. With no stored
        // chapters the loop never runs, so the result is also true.
        ArrayList<CourseDetailBean.CourseKpointBean> list = getAllCourseKpointDownloadInfo(course_id + "");
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getDownloadStatus() != 2) {
                return false;
            }
        }
        // For example, statuses [2, 2, 1] return false at the third entry; [2, 2] reaches here.
        return true;
    }

    /**
     * Saves play progress for one chapter and sometimes reports it to the server. percent is the
     * current position and total the length, in the same units.
     */
    public void updateCourseKpointPlayTime(int percent, int total, String kpointId, String courseId) {
        // Non-positive positions and negative lengths are ignored with no write and no upload.
        if (percent <= 0 || total < 0) {
            return;
        }
        // Existence, the stored maximum and the update each open and close their own connection,
        // in that order.
        if (isCourseKpointExist(kpointId)) {
            // maxPercent only ever grows. It keeps the furthest point reached even when percent is
            // reset below.
            int maxPercent = getCourseKpointMaxPlayTime(kpointId);
            if (percent > maxPercent) {
                maxPercent = percent;
            }
            // Within 10*1000 units of the end, the saved resume position becomes 0. For example,
            // total 300000 and percent 295000 (above 290000) store percent 0 and maxPercent
            // 295000.
            if (percent > total - 10 * 1000) {
                percent = 0;
            }
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL("update " +
                    tabale_name_kpoint_study_record +
                    " set percent=?,total=?," +
                    "maxPercent=? " +
                    "where kpointId=?", new Object[]{
                    percent, total,
                    maxPercent,
                    kpointId
            });
            db.close();
        } else {
            // A first record stores the position as given. The near-end reset above is not applied
            // on this path, and maxPercent starts equal to percent.
            insertCourseKpointPlayRecord(percent, total, kpointId, courseId);
        }

        // Uploads only when the whole-thousands part is a multiple of ten. For example, 20500
        // gives 20 and uploads, while 21000 gives 21 and does not. A reset position of 0 passes
        // this test but is dropped by the upload method's own check.
        if ((percent / 1000) % 10 == 0) {
            updateCourseKpointProgressToService(percent, total, kpointId, courseId);
        }
    }

    /**
     * Sends the position and length to the server, each divided by 1000 with integer truncation,
     * so 20500 becomes 20.
     */
    public void updateCourseKpointProgressToService(int percent, int total, String kpointId, String courseId) {
        // A zero length is rejected here, unlike the local save, which accepts it.
        if (percent <= 0 || total <= 0) {
            return;
        }
        // Results are ignored; onNext does nothing, and handling of errors is left to the default
        // subscriber.
        DefaultSubscriber<String> subscriber = new DefaultSubscriber<String>() {
            @Override
            public void onNext(String s) {
            }
        };
        // HttpClients.subscribe runs the call with the no-op subscriber; its outcome does not
        // affect the local record.
        HttpClients.subscribe(HttpClients.courseService().upCourseKpointProgress(
                courseId, String.valueOf(kpointId), percent / 1000, total / 1000
        ), subscriber);
    }

    /**
     * Returns the saved resume position, or 0 when there is no record or the read fails. After a
     * near-end save this is 0, so playback resumes from the start.
     */
    public int getCourseKpointLastPlayTime(String kpointId) {
        SQLiteDatabase db = getWritableDatabase();
        String sql = "select * from " + tabale_name_kpoint_study_record + " where kpointId=?";
        Cursor cursor = null;
        int percent = 0;
        try {
            cursor = db.rawQuery(sql, new String[]{kpointId});
            if (cursor.moveToNext()) {
                percent = cursor.getInt(cursor.getColumnIndex("percent"));
            }
        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return percent;
    }

    /**
     * Returns the furthest position ever saved for the chapter, or 0 with no record.
     * updateCourseKpointPlayTime uses it to keep maxPercent from shrinking.
     */
    public int getCourseKpointMaxPlayTime(String kpointId) {
        SQLiteDatabase db = getWritableDatabase();
        String sql = "select * from " + tabale_name_kpoint_study_record + " where kpointId=?";
        Cursor cursor = null;
        int percent = 0;
        try {
            cursor = db.rawQuery(sql, new String[]{kpointId});
            if (cursor.moveToNext()) {
                percent = cursor.getInt(cursor.getColumnIndex("maxPercent"));
            }
        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return percent;
    }

    /**
     * With no record, the default label, meaning not watched, is returned unchanged.
     */
    public String getCourseKpointPlayStatus(String kpointId) {
        String playStatus="未观看";
        SQLiteDatabase db = getWritableDatabase();
        String sql = "select * from " + tabale_name_kpoint_study_record + " where kpointId=?";
        Cursor cursor = null;
        int percent = 0;
        try {
            cursor = db.rawQuery(sql, new String[]{kpointId});
            if (cursor.moveToNext()) {
                percent = cursor.getInt(cursor.getColumnIndex("maxPercent"));
                int total = cursor.getInt(cursor.getColumnIndex("total"));
                // Uses the furthest point, not the resume position, with the same 10*1000 margin
                // used when saving. A total of 0 with maxPercent 0 gives 0 >= -10000, so the
                // finished label is chosen and the division below is never reached.
                if (percent >= total-10*1000) {
                    playStatus = "已看完";
                }else {
                    // Integer percentage, truncated. For example, maxPercent 60000 and total
                    // 240000 give 25, appended to the watched label.
                    playStatus = "观看"+percent * 100 / total +"%";
                }
            }
        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return playStatus;
    }
    
    /**
     * Checks the play-record table, not the download table, so a chapter can have progress without
     * being downloaded.
     */
    public boolean isCourseKpointExist(String kpointId) {
        SQLiteDatabase db = getWritableDatabase();
        String sql = "select * from " + tabale_name_kpoint_study_record + " where kpointId=?";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[]{kpointId});
            if (cursor.moveToNext()) {
                return true;
            }
        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return false;
    }

    /**
     * Creates the first play record for a chapter, with maxPercent equal to the starting position.
     */
    public void insertCourseKpointPlayRecord(int percent, int total, String kpointId, String courseId) {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL(
                "insert into " +
                        tabale_name_kpoint_study_record +
                        "(percent," +
                        "total," +
                        "maxPercent," +
                        "kpointId" +
                        ") values(?,?,?,?)",
                new Object[]{
                        percent,
                        total,
                        percent,
                        kpointId
                });
        db.close();
    }
}
