/*
 * Holds one course's data and its ordered list of knowledge points as a Serializable value object.
 * The nested CourseKpointBean carries the playback, download and media fields for each point. Most
 * members are plain getters and setters that do no checks. The logic sits in a few derived
 * getters: null-to-default getters for teacher name, prefix, like and message counts; a readable
 * file size; a progress label and a played check that share one 95 threshold; and an mm:ss
 * duration string. Selection flags on the course and on each point are set or toggled separately.
 */
package cn.drabevio.daxue.beans.course;

import java.io.Serializable;
import java.util.List;

/**
 * Instances come only from the two constructors below, because declaring them removes Java's
 * implicit no-argument constructor. Fields a constructor does not assign keep their defaults (0,
 * false, null) until a setter runs. Implementing Serializable lets the whole object be written out
 * along with its kpoint list, whose element class is Serializable too.
 */
public class CourseDetailBean implements Serializable {

    /**
     * Kept as a String and set apart from courseKpointNumber and from courseKpoints, so nothing
     * keeps these counts in agreement.
     */
    private String kpointCount;

    //续播知识点的position
    private int continuePlayKpointPosition;
    /**
     * current and pages are stored as given; neither setter checks that current stays within pages
     * or above zero.
     */
    private int current;
    private int pages;

    /**
     * Starts false, so isAllowSeeCourse() reports false on a fresh instance until
     * setAllowSeeCourse(true) is called.
     */
    private boolean isAllowSeeCourse;

    private String simpleDescription;
    private String courseTitle;

    /**
     * Held as an int rather than a boolean; no code here reads or interprets its values.
     */
    private int isSchoolMaster;
    private int courseId;
    private String courseName;
    private int courseKpointNumber;
    /**
     * Course-level selection state, separate from the isSelect flag on each CourseKpointBean;
     * changing one never touches the other.
     */
    private boolean isSelect = false;

    /**
     * Starts false. shareCourseUrl is a separate field, and nothing ties this flag to a URL being
     * present.
     */
    private boolean isShare = false;

    public boolean isShare() {
        return isShare;
    }

    public void setShare(boolean share) {
        isShare = share;
    }

    public String getShareCourseUrl() {
        return shareCourseUrl;
    }

    public void setShareCourseUrl(String shareCourseUrl) {
        this.shareCourseUrl = shareCourseUrl;
    }

    private String shareCourseUrl;

    /**
     * Plain int stored as given; nothing here reads it to decide anything.
     */
    private int play_free;


    /**
     * Builds a course from a title, one image URL and a kpoint list. The single image URL is
     * copied into play_image_url, play_point_image_url and share_image_url, so all three start
     * equal and then change separately through their own setters. The list reference itself is
     * stored, so later changes to the caller's list show through getCourseKpoints.
     */
    public CourseDetailBean(int id, String title, String play_image_url, int type, List<CourseKpointBean> courseKpointBeanList) {
        this.id = id;
        this.courseKpoints = courseKpointBeanList;
        this.play_image_url = play_image_url;
        this.play_point_image_url = play_image_url;
        this.share_image_url = play_image_url;
        this.type = type;
        this.title = title;
    }

    public int getPlay_free() {
        return play_free;
    }

    public void setPlay_free(int play_free) {
        this.play_free = play_free;
    }

    /**
     * Not checked against the size of courseKpoints, so code that indexes the list with this value
     * has to check the range itself.
     */
    public int getContinuePlayKpointPosition() {
        return continuePlayKpointPosition;
    }

    public void setContinuePlayKpointPosition(int continuePlayKpointPosition) {
        this.continuePlayKpointPosition = continuePlayKpointPosition;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public boolean isAllowSeeCourse() {
        return isAllowSeeCourse;
    }

    public void setAllowSeeCourse(boolean allowSeeCourse) {
        isAllowSeeCourse = allowSeeCourse;
    }

    public String getKpointCount() {
        return kpointCount;
    }

    public void setKpointCount(String kpointCount) {
        this.kpointCount = kpointCount;
    }

    public String getSimpleDescription() {
        return simpleDescription;
    }

    public void setSimpleDescription(String simpleDescription) {
        this.simpleDescription = simpleDescription;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public int getIsSchoolMaster() {
        return isSchoolMaster;
    }

    public void setIsSchoolMaster(int isSchoolMaster) {
        this.isSchoolMaster = isSchoolMaster;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public int getCourseKpointNumber() {
        return courseKpointNumber;
    }

    public void setCourseKpointNumber(int courseKpointNumber) {
        this.courseKpointNumber = courseKpointNumber;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * Flips isSelect, so two calls restore the starting value.
     */
    public void switchSelect() {
        this.isSelect = !isSelect;
    }

    /**
     * Second constructor. It takes _id and id as separate values, plus the teacher name parts and
     * a kpoint count. It leaves courseKpoints null, so getCourseKpoints returns null until
     * setCourseKpoints is called.
     */
    public CourseDetailBean(int _id, int id, int type, String coursePlayImage, String title, String teacherName,
                            String teacherNamePrefix, String teacherNameSuffix, int courseKpointNumber) {
        this._id = _id;
        this.id = id;
        this.type = type;
        this.coursePlayImage = coursePlayImage;
        this.title = title;
        this.teacherName = teacherName;
        this.teacherNamePrefix = teacherNamePrefix;
        this.teacherNameSuffix = teacherNameSuffix;
        this.courseKpointNumber = courseKpointNumber;
    }

    /**
     * Distinct from id. The second constructor sets both; the first leaves _id at 0.
     */
    private int _id;
    /**
     * 主视频id
     */
    private int id;
    /**
     * 主视频的截图
     */
    private String coursePlayImage;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getCoursePlayImage() {
        return coursePlayImage;
    }

    public void setCoursePlayImage(String coursePlayImage) {
        this.coursePlayImage = coursePlayImage;
    }

    /**
     * allUserNumber and allPlayerCount are Strings while page_view_count is an int. All three
     * getters return the field unchanged, so the String ones can be null.
     */
    public String getAllUserNumber() {
        return allUserNumber;
    }

    public void setAllUserNumber(String allUserNumber) {
        this.allUserNumber = allUserNumber;
    }

    public String getAllPlayerCount() {
        return allPlayerCount;
    }

    public void setAllPlayerCount(String allPlayerCount) {
        this.allPlayerCount = allPlayerCount;
    }

    public int getPage_view_count() {
        return page_view_count;
    }

    public void setPage_view_count(int page_view_count) {
        this.page_view_count = page_view_count;
    }

    public String getTeacherSimpleDescription() {
        return teacherSimpleDescription;
    }

    public void setTeacherSimpleDescription(String teacherSimpleDescription) {
        this.teacherSimpleDescription = teacherSimpleDescription;
    }

    /**
     * Returns "" instead of null, so the name can be shown or concatenated without a null check.
     */
    public String getTeacherName() {
        return teacherName == null ? "" : teacherName;
    }

    /**
     * 主讲老师名字
     */
    private String teacherName;

    /**
     * 主讲老师抬头
     */
    private String teacherNamePrefix;

    /**
     * 主讲老师后缀
     */
    private String teacherNameSuffix;


    private String teacherSimpleDescription;

    /**
     * 该视频的总人数
     */
    private String allUserNumber;
    private String allPlayerCount;


    private int page_view_count;

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    /**
     * Same null-to-empty rule as getTeacherName.
     */
    public String getTeacherNamePrefix() {
        return teacherNamePrefix == null ? "" : teacherNamePrefix;
    }

    public void setTeacherNamePrefix(String teacherNamePrefix) {
        this.teacherNamePrefix = teacherNamePrefix;
    }

    /**
     * Unlike the name and prefix getters, this returns the raw field, so null is possible.
     */
    public String getTeacherNameSuffix() {
        return teacherNameSuffix;
    }

    public void setTeacherNameSuffix(String teacherNameSuffix) {
        this.teacherNameSuffix = teacherNameSuffix;
    }


    public int getFavoriteId() {
        return favoriteId;
    }

    public void setFavoriteId(int favoriteId) {
        this.favoriteId = favoriteId;
    }

    /**
     * No constructor assigns it, so it reads 0 until setFavoriteId runs.
     */
    private int favoriteId;

    /**
     * 主视频的标题
     */
    private String title;

    /**
     * Neither constructor sets the cover image; the first constructor's URL goes only to the play,
     * play point and share image fields.
     */
    private String cover_image_url;
    private String description;
    /**
     * Assigned by both constructors, as id is.
     */
    private int type;
    private int extra_bonus;
    private String update_time;
    private int second_bonus;
    private int category_id;
    private int add_view_count;
    private String simple_description;
    private int lose_type;
    private int teacher_bonus;
    private int update_type;
    private int company_id;
    private String create_time;
    /**
     * In the first constructor this value also seeds play_point_image_url and share_image_url.
     */
    private String play_image_url;
    private int promote_price;
    private int add_buy_count;
    private int sort;
    private int share_bonus;
    private String tags;
    private int first_bonus;
    /**
     * market_price and promote_price are ints stored as given; nothing here compares them or
     * rejects negatives.
     */
    private int market_price;
    private int show_channel;


    /**
     * Course-level duration, separate from each point's kpoint_duration_time; nothing here adds
     * the points' durations into it.
     */
    private int duration_time;
    private String play_point_image_url;
    private String share_image_url;
    private int status;



    /**
     * 主视频所拥有的知识点列表
     */
    private List<CourseKpointBean> courseKpoints;

    public String getCover_image_url() {
        return cover_image_url;
    }

    public void setCover_image_url(String cover_image_url) {
        this.cover_image_url = cover_image_url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getExtra_bonus() {
        return extra_bonus;
    }

    public void setExtra_bonus(int extra_bonus) {
        this.extra_bonus = extra_bonus;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public int getSecond_bonus() {
        return second_bonus;
    }

    public void setSecond_bonus(int second_bonus) {
        this.second_bonus = second_bonus;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public int getAdd_view_count() {
        return add_view_count;
    }

    public void setAdd_view_count(int add_view_count) {
        this.add_view_count = add_view_count;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSimple_description() {
        return simple_description;
    }

    public void setSimple_description(String simple_description) {
        this.simple_description = simple_description;
    }

    public int getLose_type() {
        return lose_type;
    }

    public void setLose_type(int lose_type) {
        this.lose_type = lose_type;
    }

    public int getTeacher_bonus() {
        return teacher_bonus;
    }

    public void setTeacher_bonus(int teacher_bonus) {
        this.teacher_bonus = teacher_bonus;
    }

    public int getUpdate_type() {
        return update_type;
    }

    public void setUpdate_type(int update_type) {
        this.update_type = update_type;
    }

    public int getCompany_id() {
        return company_id;
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getPlay_image_url() {
        return play_image_url;
    }

    public void setPlay_image_url(String play_image_url) {
        this.play_image_url = play_image_url;
    }

    public int getPromote_price() {
        return promote_price;
    }

    public void setPromote_price(int promote_price) {
        this.promote_price = promote_price;
    }

    public int getAdd_buy_count() {
        return add_buy_count;
    }

    public void setAdd_buy_count(int add_buy_count) {
        this.add_buy_count = add_buy_count;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getShare_bonus() {
        return share_bonus;
    }

    public void setShare_bonus(int share_bonus) {
        this.share_bonus = share_bonus;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public int getFirst_bonus() {
        return first_bonus;
    }

    public void setFirst_bonus(int first_bonus) {
        this.first_bonus = first_bonus;
    }

    public int getMarket_price() {
        return market_price;
    }

    public void setMarket_price(int market_price) {
        this.market_price = market_price;
    }

    public int getShow_channel() {
        return show_channel;
    }

    public void setShow_channel(int show_channel) {
        this.show_channel = show_channel;
    }

    public int getDuration_time() {
        return duration_time;
    }

    public void setDuration_time(int duration_time) {
        this.duration_time = duration_time;
    }

    public String getPlay_point_image_url() {
        return play_point_image_url;
    }

    public void setPlay_point_image_url(String play_point_image_url) {
        this.play_point_image_url = play_point_image_url;
    }

    public String getShare_image_url() {
        return share_image_url;
    }

    public void setShare_image_url(String share_image_url) {
        this.share_image_url = share_image_url;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns the stored list itself, which is null for an instance built by the second
     * constructor until setCourseKpoints is called.
     */
    public List<CourseKpointBean> getCourseKpoints() {
        return courseKpoints;
    }

    public void setCourseKpoints(List<CourseKpointBean> courseKpoints) {
        this.courseKpoints = courseKpoints;
    }


    /**
     * 知识点类
     */
    public static class CourseKpointBean implements Serializable {

        /**
         * Per-point selection flag, toggled by switchSelect and separate from the outer course's
         * isSelect.
         */
        private boolean isSelect = false;

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }

        public void switchSelect() {
            this.isSelect = !isSelect;
        }

        /**
         * Stores the passed id twice, in id and kpoint_id, so both start equal; setId and
         * setKpoint_id can later change them apart. percent and total are longs for download
         * progress and file size, and total feeds getFileSizeStr.
         */
        public CourseKpointBean(int _id, int id, int course_id, int type, int downloadStatus, String courseTitle,
                                String title, String kpointPlayImage, String filePath, String audio_url, String video_url,
                                String teacherName, String teacherNamePrefix, String teacherNameSuffix, long percent,
                                long total) {
            this._id = _id;
            this.id = id;
            this.kpoint_id = id;
            this.course_id = course_id;
            this.type = type;
            this.downloadStatus = downloadStatus;
            this.courseTitle = courseTitle;
            this.title = title;
            this.kpointPlayImage = kpointPlayImage;
            this.filePath = filePath;
            this.audio_url = audio_url;
            this.video_url = video_url;
            this.teacherName = teacherName;
            this.teacherNamePrefix = teacherNamePrefix;
            this.teacherNameSuffix = teacherNameSuffix;
            this.percent = percent;
            this.total = total;
        }

        /**
         * 是否有音频的地址
         */
        private boolean isHaveAudioUrl;

        /**
         * Kept apart from audio_url. The constructor sets audio_url but leaves this flag false,
         * and nothing derives it from the URL.
         */
        public boolean isHaveAudioUrl() {
            return isHaveAudioUrl;
        }

        public void setHaveAudioUrl(boolean haveAudioUrl) {
            isHaveAudioUrl = haveAudioUrl;
        }

        /**
         * 文档类的标题
         */
        private String courseTitle;
        /**
         * 知识点文件路径
         */
        private String filePath;

        private String kpointPlayImage;

        public String getIsLike() {
            return isLike;
        }

        public void setIsLike(String isLike) {
            this.isLike = isLike;
        }

        /**
         * Held as a String; no code here parses it.
         */
        private String isLike;

        public String getLikeCount() {
            // Returns "0" when unset so the count can be shown directly.
            return likeCount == null ? "0" : likeCount;
        }

        public void setLikeCount(String likeCount) {
            this.likeCount = likeCount;
        }

        private String likeCount;

        public String getMessageCount() {
            // Same "0" default as getLikeCount.
            return messageCount == null ? "0" : messageCount;
        }

        public void setMessageCount(String messageCount) {
            this.messageCount = messageCount;
        }

        private String messageCount;

        public int getPointViewNumber() {
            return pointViewNumber;
        }

        public void setPointViewNumber(int pointViewNumber) {
            this.pointViewNumber = pointViewNumber;
        }

        private int pointViewNumber;

        /**
         * 文件的下载百分比
         */
        private long percent;
        /**
         * 文件的总大小
         */
        private long total;

        /**
         * Int code stored as given; no set of allowed values is defined in this class.
         */
        private int downloadStatus;

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public String getFilePath() {
            return filePath;
        }

        public String getCourseTitle() {
            return courseTitle;
        }

        public void setCourseTitle(String courseTitle) {
            this.courseTitle = courseTitle;
        }

        public String getKpointPlayImage() {
            return kpointPlayImage;
        }

        public void setKpointPlayImage(String kpointPlayImage) {
            this.kpointPlayImage = kpointPlayImage;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public void setTeacherName(String teacherName) {
            this.teacherName = teacherName;
        }

        public String getTeacherNamePrefix() {
            return teacherNamePrefix;
        }

        public void setTeacherNamePrefix(String teacherNamePrefix) {
            this.teacherNamePrefix = teacherNamePrefix;
        }

        public String getTeacherNameSuffix() {
            return teacherNameSuffix;
        }

        public void setTeacherNameSuffix(String teacherNameSuffix) {
            this.teacherNameSuffix = teacherNameSuffix;
        }

        /**
         * 主讲老师名字
         */
        private String teacherName;

        /**
         * 主讲老师抬头
         */
        private String teacherNamePrefix;

        /**
         * 主讲老师后缀
         */
        private String teacherNameSuffix;


        /**
         * Not checked against total or against a 0 to 100 range; it is returned exactly as stored.
         */
        public long getPercent() {
            return percent;
        }

        public void setPercent(long percent) {
            this.percent = percent;
        }

        public long getTotal() {
            return total;
        }

        /**
         * Formats total in 1024 steps. For example, 500 gives "500.0 B", 2048 gives "2.00 KB",
         * 5242880 gives "5.00 M" and 1073741824 gives "1.00 G". String.format uses the default
         * locale, so the decimal mark may print as a comma.
         */
        public String getFileSizeStr() {
            // Converting to double makes the divisions below keep fractions instead of truncating
            // as long division would.
            double size = total;
            if (size < 1024) { // 小于1KB
                // A plain double-to-string concatenation, so it keeps the trailing ".0" and is not
                // rounded to two places.
                return size + " B";
            } else if (size < 1048576) {// 小于1M
                return String.format("%.2f KB", size / 1024);
            } else if (size < 1073741824) {
                return String.format("%.2f M", size / 1048576);
            } else if (size >= 1073741824) {
                // Covers everything from 1073741824 bytes up, so very large files still print in G
                // with no larger unit.
                return String.format("%.2f G", size / 1073741824);
            } else {
                return "" + size;
            }
        }

        public void setTotal(long total) {
            this.total = total;
        }

        public int getDownloadStatus() {
            return downloadStatus;
        }

        public void setDownloadStatus(int downloadStatus) {
            this.downloadStatus = downloadStatus;
        }

        public int get_id() {
            return _id;
        }

        public void set_id(int _id) {
            this._id = _id;
        }

        //知识点的完成度，展示用
        public String getKpointProgress() {
            // Needs both a positive duration and a positive furthest position. Anything else,
            // including fields never set, shows "0%".
            if (kpoint_duration_time > 0 && play_progress_max > 0) {
                // A point that counts as played shows the "重新学习" label instead of a number. So the
                // highest percentage this method ever prints is 95%.
                if (isKpointPlayed()) {
                    return "重新学习";
                }
                // Integer division truncates. For example, 150 s of 300 s gives 100*150/300 = 50,
                // shown as "50%", and 299 s of 600 s gives 49.
                return String.format("%d%%", (100 * play_progress_max / kpoint_duration_time));
            }

            return "0%";
        }

        /**
         * 判断当前知识点自己是否已经播放过了
         */
        public boolean isKpointPlayed() {
            // Same positive-value guard as getKpointProgress, so the two methods agree on when a
            // point counts as untouched.
            if (kpoint_duration_time > 0 && play_progress_max > 0) {
                // Reaching or passing the duration counts as played, even when play_progress_max
                // is larger than kpoint_duration_time.
                if (kpoint_duration_time <= play_progress_max) {
                    return true;
                } else {
                    // Otherwise the truncated percentage must be above 95. For a 300 s point, 288
                    // s gives 96 and counts as played, while 287 s gives 95 and does not.
                    if (100 * play_progress_max / kpoint_duration_time > 95) {
                        return true;
                    }
                }
            }

            return false;
        }

        public int getPlay_progress_max() {
            return play_progress_max;
        }

        public void setPlay_progress_max(int play_progress_max) {
            this.play_progress_max = play_progress_max;
        }


        /**
         * Starts equal to id because the constructor copies it. After that the two ids are
         * independent fields.
         */
        public int getKpoint_id() {
            return kpoint_id;
        }

        public void setKpoint_id(int kpoint_id) {
            this.kpoint_id = kpoint_id;
        }

        // 最大的播放到的秒数
        private int play_progress_max;

        // 知识点拥有的总秒数
        private int kpoint_duration_time;

        public int getKpoint_duration_time() {
            return kpoint_duration_time;
        }

        /**
         * The parameter is named duration_time but writes kpoint_duration_time, the point's own
         * length, not the outer course's duration_time.
         */
        public void setKpoint_duration_time(int duration_time) {
            this.kpoint_duration_time = duration_time;
        }

        /**
         * The last position is kept apart from play_progress_max. The progress label and the
         * played check read only the maximum, never this value.
         */
        public int getPaly_progress_last() {
            return paly_progress_last;
        }

        public void setPaly_progress_last(int paly_progress_last) {
            this.paly_progress_last = paly_progress_last;
        }

        // 上次播放到的地方
        private int paly_progress_last;

        /**
         * Separate from both id and kpoint_id; the constructor fills it from its own _id argument.
         */
        private int _id;
        private String attach_type;
        private String attach_url;
        private int kpoint_id;

        public String getAttach_type() {
            return attach_type;
        }

        public void setAttach_type(String attach_type) {
            this.attach_type = attach_type;
        }

        public String getAttach_url() {
            return attach_url;
        }

        public void setAttach_url(String attach_url) {
            this.attach_url = attach_url;
        }

        public int getTeacher_id() {
            return teacher_id;
        }

        public void setTeacher_id(int teacher_id) {
            this.teacher_id = teacher_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        public String getVideo_url() {

            return video_url;
        }

        /**
         * Returns video_url with a fixed suffix appended. Java string concatenation turns a null
         * video_url into the text "null" followed by the suffix rather than throwing.
         */
        public String getVideo_urlKey() {

            return video_url + "q09y28";
        }

        public void setVideo_url(String video_url) {
            this.video_url = video_url;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public int getStream_type() {
            return stream_type;
        }

        public void setStream_type(int stream_type) {
            this.stream_type = stream_type;
        }

        public String getLive_url() {
            return live_url;
        }

        public void setLive_url(String live_url) {
            this.live_url = live_url;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getSimple_description() {
            return simple_description;
        }

        public void setSimple_description(String simple_description) {
            this.simple_description = simple_description;
        }

        public int getCourse_id() {
            return course_id;
        }

        public void setCourse_id(int course_id) {
            this.course_id = course_id;
        }

        public int getCompany_id() {
            return company_id;
        }

        public void setCompany_id(int company_id) {
            this.company_id = company_id;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public int getAccess_control() {
            return access_control;
        }

        public void setAccess_control(int access_control) {
            this.access_control = access_control;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public int getPlay_count() {
            return play_count;
        }

        public void setPlay_count(int play_count) {
            this.play_count = play_count;
        }

        public int getStream_channel() {
            return stream_channel;
        }

        public void setStream_channel(int stream_channel) {
            this.stream_channel = stream_channel;
        }

        public String getPlay_time() {
            return play_time;
        }

        public void setPlay_time(String play_time) {
            this.play_time = play_time;
        }

        public int getParent_id() {
            return parent_id;
        }

        public void setParent_id(int parent_id) {
            this.parent_id = parent_id;
        }

        public String getAudio_url() {

            return audio_url;
        }

        /**
         * Same fixed suffix as getVideo_urlKey, applied to audio_url, with the same "null" text
         * when audio_url is unset.
         */
        public String getAudio_urlKey() {

            return audio_url + "q09y28";
        }

        public void setAudio_url(String audio_url) {
            this.audio_url = audio_url;
        }

        public String getAi_asr_content() {
            return ai_asr_content;
        }

        public void setAi_asr_content(String ai_asr_content) {
            this.ai_asr_content = ai_asr_content;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getVideo_id() {
            return video_id;
        }

        public void setVideo_id(String video_id) {
            this.video_id = video_id;
        }

        /**
         * teacher_id is stored apart from the teacherName, teacherNamePrefix and teacherNameSuffix
         * fields; nothing here links them.
         */
        private int teacher_id;
        private String title;
        private int type;
        private String tips;
        private String update_time;
        private String video_url;
        private int price;
        private int stream_type;
        private String live_url;
        private int id;
        private String simple_description;
        private int course_id;
        private int company_id;
        private String create_time;
        /**
         * Int stored as given; nothing in this class reads it to allow or block playback.
         */
        private int access_control;
        private int sort;
        private int play_count;
        private int stream_channel;
        /**
         * play_time is a String and unrelated to the int play_progress_max and paly_progress_last
         * fields used for progress.
         */
        private String play_time;
        private int parent_id;
        private String audio_url;
        private String ai_asr_content;
        private int status;
        private String video_id;

        /**
         * Splits kpoint_duration_time seconds into minutes and seconds, each padded to two digits.
         * For example, 125 gives "02:05" and 600 gives "10:00". Minutes are never wrapped into
         * hours, so 3725 gives "62:05". Integer.valueOf boxes the value and the arithmetic unboxes
         * it again, so the result matches plain int math.
         */
        public String getPointDurationTimeStr() {
            return (Integer.valueOf(kpoint_duration_time) / 60 < 10 ? "0" + Integer.valueOf(kpoint_duration_time) / 60 :
                    Integer.valueOf(kpoint_duration_time) / 60) + ":" + (Integer.valueOf(kpoint_duration_time) % 60 < 10 ?
                            "0" + Integer.valueOf(kpoint_duration_time) % 60 :
                            Integer.valueOf(kpoint_duration_time) % 60);
        }
    }
}
