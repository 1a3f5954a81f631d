/*
 * Models one study-home payload: a UserinfoBean for the current user, a paged PlanCourseListBean
 * of course records, and total and weekly ranking lists that share the RankingListTotalBean type.
 * The outer class only stores and returns these parts. The nested beans add derived getters that
 * turn raw integers into display strings with Chinese unit labels, such as seconds into hours,
 * minutes and seconds, a like count into a K form, and play progress into a percentage. No getter
 * copies a list, so callers read and change the same list objects that were set.
 */
package cn.drabevio.daxue.beans.study;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class StudyCourseEntity {

    private UserinfoBean userinfo;
    private PlanCourseListBean planCourseList;
    /**
     * Both ranking lists use one element type; each element's own dataType decides which figure
     * its getStudyTimeStr shows.
     */
    private List<RankingListTotalBean> rankingListTotal;
    private List<RankingListTotalBean> rankingListWeek;

    public UserinfoBean getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(UserinfoBean userinfo) {
        this.userinfo = userinfo;
    }

    public List<RankingListTotalBean> getRankingListTotal() {
        return rankingListTotal;
    }

    public void setRankingListTotal(List<RankingListTotalBean> rankingListTotal) {
        this.rankingListTotal = rankingListTotal;
    }

    public List<RankingListTotalBean> getRankingListWeek() {
        return rankingListWeek;
    }

    public void setRankingListWeek(List<RankingListTotalBean> rankingListWeek) {
        this.rankingListWeek = rankingListWeek;
    }

    public PlanCourseListBean getPlanCourseList() {
        return planCourseList;
    }

    public void setPlanCourseList(PlanCourseListBean planCourseList) {
        this.planCourseList = planCourseList;
    }

    /**
     * Profile data and today's study figure for the current user; studyTodayTotal is read as a
     * count of seconds by getStudyTimeStr.
     */
    public static class UserinfoBean {

        private String createtime;
        private String name;
        private int company_id;
        private int sex;
        private String mobile;
        private int status;
        private String avatar;
        private String account;
        private int id;
        private String rankingNumberWeek;
        private String nickname;
        private int studyTodayTotal;
        private String deptSimplename;
        private int sys_user;
        private int type;
        private int deptid;
        private int roleid;
        private String deptFullname;
        /**
         * Splits studyTodayTotal seconds by integer division into hours, minutes and seconds, with
         * no zero padding and no unit dropped: 3725 gives 1小时2分5秒 (3725/3600 = 1, 125/60 = 2,
         * 125%60 = 5), and 0 gives 0小时0分0秒. The last term is computed before it is concatenated
         * because % binds tighter than +. A negative total gives negative parts, since Java
         * integer division truncates toward zero.
         */
        public String getStudyTimeStr() {
            return (studyTodayTotal / 3600) + "小时" + ((studyTodayTotal % 3600) / 60) + "分" + (studyTodayTotal % 3600) % 60 + "秒";
        }

        public String getDeptFullname() {
            return deptFullname;
        }

        public void setDeptFullname(String deptFullname) {
            this.deptFullname = deptFullname;
        }

        public int getRoleid() {
            return roleid;
        }

        public void setRoleid(int roleid) {
            this.roleid = roleid;
        }

        public int getDeptid() {
            return deptid;
        }

        public void setDeptid(int deptid) {
            this.deptid = deptid;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getSys_user() {
            return sys_user;
        }

        public void setSys_user(int sys_user) {
            this.sys_user = sys_user;
        }

        public String getDeptSimplename() {
            return deptSimplename;
        }

        public void setDeptSimplename(String deptSimplename) {
            this.deptSimplename = deptSimplename;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public int getStudyTodayTotal() {
            return studyTodayTotal;
        }

        public void setStudyTodayTotal(int studyTodayTotal) {
            this.studyTodayTotal = studyTodayTotal;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getRankingNumberWeek() {
            return rankingNumberWeek;
        }

        public void setRankingNumberWeek(String rankingNumberWeek) {
            this.rankingNumberWeek = rankingNumberWeek;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public int getCompany_id() {
            return company_id;
        }

        public void setCompany_id(int company_id) {
            this.company_id = company_id;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

    /**
     * One row of a ranking list. count, active_days_count and likes_count are raw integers that
     * the string getters below format for display, and dataType picks which of them
     * getStudyTimeStr uses.
     */
    public static class RankingListTotalBean {

        private String avatar;
        private int rankingPosition;
        private int count;
        private String name;
        private String nickname;
        private String simplename;
        private int id;
        private int active_days_count;
        private int company_id;
        private int user_id;
        private String isLike;
        private List<String> moreAvatarLists;
        private int dataType;
        private int likes_count;
        // dataType 2 shows study time, 3 shows active days
        public String getStudyTimeStr(){
            // Type 2 treats count as seconds and formats it like the user total, so 7260 gives
            // 2小时1分0秒. Type 3 ignores count and puts active_days_count into the 累计…天 template. Any
            // other value, including the 0 of an unset field, falls through to the fixed fallback
            // text.
            if(dataType==2){
                return count/3600
                        +"小时"
                        +(count%3600)/60
                        +"分"
                        +(count%3600)%60
                        +"秒";
            }else if(dataType==3){
                return String.format("累计%d天",active_days_count);
            }else{
                return "既不是周排行也不是总排行";
            }
        }

        /**
         * Below 1000 the count is printed as is. From 1000 up it becomes thousands with one
         * truncated decimal and a K suffix: 1999 gives 1.9K (1999/1000 = 1, 999/100 = 9), and
         * 12050 gives 12.0K. Digits are cut, not rounded.
         */
        public String getLikesCountStr() {

            // Negative counts also take this branch and print unchanged.
            if (likes_count < 1000) {
                return String.format("%d", likes_count);
            } else
                return likes_count / 1000 + "." + (likes_count % 1000) / 100 + "K";
        }

        /**
         * Replaces a null list with an empty ArrayList and stores it, so later calls return that
         * same list and callers never need a null check.
         */
        public List<String> getMoreAvatarLists() {
            if (moreAvatarLists == null) {
                moreAvatarLists = new ArrayList<>();
            }
            return moreAvatarLists;
        }

        public void setMoreAvatarLists(List<String> moreAvatarLists) {
            this.moreAvatarLists = moreAvatarLists;
        }

        public int getDataType() {
            return dataType;
        }

        public void setDataType(int dataType) {
            this.dataType = dataType;
        }

        public int getRankingPosition() {
            return rankingPosition;
        }

        public void setRankingPosition(int rankingPosition) {
            this.rankingPosition = rankingPosition;
        }

        public int getActive_days_count() {
            return active_days_count;
        }

        public void setActive_days_count(int active_days_count) {
            this.active_days_count = active_days_count;
        }

        public int getLikes_count() {
            return likes_count;
        }

        public void setLikes_count(int likes_count) {
            this.likes_count = likes_count;
        }

        public int getCompany_id() {
            return company_id;
        }

        public void setCompany_id(int company_id) {
            this.company_id = company_id;
        }

        public String getIsLike() {
            return isLike;
        }

        public void setIsLike(String isLike) {
            this.isLike = isLike;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getSimplename() {
            return simplename;
        }

        public void setSimplename(String simplename) {
            this.simplename = simplename;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

    }

    /**
     * Paging wrapper for plan courses: current, pages, size and total are stored as received and
     * never checked against records, whose getter returns null while unset.
     */
    public static class PlanCourseListBean {

        private int current;
        private int pages;
        private int size;
        private int total;
        private List<RecordsBean> records;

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

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<RecordsBean> getRecords() {
            return records;
        }

        public void setRecords(List<RecordsBean> records) {
            this.records = records;
        }

        /**
         * One course in the plan list. sumPlayProgress and sumDuration feed the progress
         * percentage, durationTime feeds the duration label, and updateType with kpointCount feeds
         * the chapter label.
         */
        public static class RecordsBean {

            private String courseTitle;
            private int courseType;
            private int durationTime;
            private String shareImageUrl;
            private int kpointCount;
            private int courseId;
            private String courseSimpleDesc;
            private int updateType;
            private int sumDuration;
            private int sumPlayProgress;
            // progress in percent; anything above 95% counts as finished
            public int getCourseStudyProgress(){
                // If either value is zero or negative the result is 0, which also keeps the
                // division below from dividing by zero.
                if (sumPlayProgress> 0 && sumDuration > 0) {
                    // Progress at or past the full duration is capped at 100.
                    if (sumPlayProgress>=sumDuration){
                        return 100;
                    }else if (sumPlayProgress*100/sumDuration>95){
                        return 100;
                    }
                    // Below that the truncated percentage is returned as is, for example 333 of
                    // 1000 gives 33. The product is computed in int, so sumPlayProgress must stay
                    // below about 21.4 million for it to stay in range.
                    return sumPlayProgress*100/sumDuration;
                }else {
                    return 0 ;

                }
            }
            public int getSumDuration() {
                return sumDuration;
            }

            public void setSumDuration(int sumDuration) {
                this.sumDuration = sumDuration;
            }

            public int getSumPlayProgress() {
                return sumPlayProgress;
            }

            public void setSumPlayProgress(int sumPlayProgress) {
                this.sumPlayProgress = sumPlayProgress;
            }

            private String teacherName;
            private String teacherNameSuffix;

            public String getTeacherName() {
                return teacherName;
            }

            public void setTeacherName(String teacherName) {
                this.teacherName = teacherName;
            }

            public String getTeacherNameSuffix() {
                return teacherNameSuffix;
            }

            public void setTeacherNameSuffix(String teacherNameSuffix) {
                this.teacherNameSuffix = teacherNameSuffix;
            }

            public String getCourseTitle() {
                return courseTitle;
            }

            public void setCourseTitle(String courseTitle) {
                this.courseTitle = courseTitle;
            }

            public int getCourseType() {
                return courseType;
            }

            public void setCourseType(int courseType) {
                this.courseType = courseType;
            }

            public int getDurationTime() {
                return durationTime;
            }

            public void setDurationTime(int durationTime) {
                this.durationTime = durationTime;
            }

            public String getShareImageUrl() {
                return shareImageUrl;
            }

            public void setShareImageUrl(String shareImageUrl) {
                this.shareImageUrl = shareImageUrl;
            }

            public int getKpointCount() {
                return kpointCount;
            }

            public void setKpointCount(int kpointCount) {
                this.kpointCount = kpointCount;
            }

            public int getCourseId() {
                return courseId;
            }

            public void setCourseId(int courseId) {
                this.courseId = courseId;
            }

            public String getCourseSimpleDesc() {
                return courseSimpleDesc;
            }

            public void setCourseSimpleDesc(String courseSimpleDesc) {
                this.courseSimpleDesc = courseSimpleDesc;
            }

            public int getUpdateType() {
                return updateType;
            }

            public void setUpdateType(int updateType) {
                this.updateType = updateType;
            }

            /**
             * Joins the two parts with a middle dot only when both are non-empty, so A and B give
             * A·B. TextUtils.isEmpty treats null and an empty string alike, so a missing part is
             * dropped rather than printed as null, and an empty string is returned when both are
             * missing.
             */
            public String getTeacherNameAndSuffix() {
                if (TextUtils.isEmpty(teacherName) && TextUtils.isEmpty(teacherNameSuffix)) {
                    return "";
                } else if (TextUtils.isEmpty(teacherName) && !TextUtils.isEmpty(teacherNameSuffix)) {
                    return teacherNameSuffix;
                } else if (!TextUtils.isEmpty(teacherName) && TextUtils.isEmpty(teacherNameSuffix)) {
                    return teacherName;
                } else {
                    return teacherName + "·" + teacherNameSuffix;
                }
            }

            // leftover seconds round the minutes up
            public String getDurationTimeStr() {
                // Hours are whole hours, and minutes come from the remainder plus one if any
                // seconds are left: 3661 gives 1小时2分钟, 3600 gives 1小时0分钟, and 59 gives 0小时1分钟. A
                // remainder of 3599 seconds yields 60分钟 rather than carrying into the hours.
                return "" + durationTime / 3600 + "小时" + ((durationTime % 3600) / 60 + (durationTime % 3600 % 60 == 0 ? 0 : 1)) + "分钟";
            }

            /**
             * updateType 2 picks the 完结 prefix, and every other value, including the unset 0,
             * picks 更新. kpointCount follows unformatted, so type 2 with 12 gives 完结12章.
             */
            public String getKpointCountStr() {
                return (updateType == 2 ? "完结" : "更新") + kpointCount + "章";
            }
        }
    }
}
