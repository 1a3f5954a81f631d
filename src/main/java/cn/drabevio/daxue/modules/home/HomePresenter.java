/*
 * Drives the home screen by requesting data through HttpClients and writing each response straight
 * into the fields and views of the HomeFragment it was given. Most methods start one request whose
 * DefaultSubscriber shows or hides the loading dialog and passes the result to a private helper.
 * Each helper builds an adapter the first time and afterwards refreshes the existing one. The
 * fragment's fields serve as state shared across calls: the recommended-course page counter, the
 * news and navigation lists, the adapters and the sermon course id. The company logo can also be
 * replaced by uploading a compressed picture.
 */
package cn.drabevio.daxue.modules.home;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.adapter.home.HomeDailySermonAdapter;
import cn.drabevio.daxue.adapter.home.HomeHotTopicAdapter;
import cn.drabevio.daxue.adapter.home.HomeNavigationAdapter;
import cn.drabevio.daxue.adapter.home.HomeNavigationNewAdapter;
import cn.drabevio.daxue.adapter.home.JobCourseAdapter;
import cn.drabevio.daxue.beans.course.CourseNewTabBean;
import cn.drabevio.daxue.beans.home.EnterpriseNoticeBean;
import cn.drabevio.daxue.beans.home.HomeDataEntity;
import cn.drabevio.daxue.beans.home.HomePopupBean;
import cn.drabevio.daxue.beans.home.HomeRecormmendCourseEntity;
import cn.drabevio.daxue.beans.user.UnReadMessageBean;
import cn.drabevio.daxue.http.DefaultSubscriber;
import cn.drabevio.daxue.http.HttpClients;
import cn.drabevio.daxue.http.download.FileRequestBody;
import cn.drabevio.daxue.http.download.RetrofitCallback;
import cn.drabevio.daxue.modules.MainActivity;
import cn.drabevio.daxue.utils.BitmapUtils;
import cn.drabevio.daxue.utils.GlideUtil;
import cn.drabevio.daxue.utils.LogUtil;
import cn.drabevio.daxue.utils.QyAnimUtils;
import cn.drabevio.daxue.utils.SpUtil;
import cn.drabevio.daxue.utils.ToastUtil;
import cn.drabevio.daxue.widget.banner.MzTransformer;
import cn.drabevio.daxue.widget.banner.PageBean;
import cn.drabevio.daxue.widget.banner.PageHelperListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 首页 Presenter
 */
public class HomePresenter implements HomeContract.Presenter{
    /**
     * The fragment whose public fields and views every callback reads and assigns directly, so
     * these field names must match the fragment's declarations.
     */
    private HomeFragment mView;
    public HomePresenter(HomeFragment view) {
        mView = view;
    }

    @Override
    public void start() {

    }

    @Override
    public void getHomeData() {
        // Loads the main home payload: company name and logo, banner ads, saved navigation data,
        // principal sermons and company news.
        HttpClients.subscribe(HttpClients.apiStore().getHomeData(), new DefaultSubscriber<HomeDataEntity>(){

            @Override
            public void onStart() {
                super.onStart();
                mView.showLoadingDialog();
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                mView.stopLoadingDialog();
                mView.prs_home_details.onRefreshComplete();
            }

            @Override
            public void onNext(HomeDataEntity entity) {
                // The dialog and the pull-to-refresh are stopped here as well as in onCompleted,
                // so they close as soon as data arrives, before the views are filled.
                mView.stopLoadingDialog();
                mView.prs_home_details.onRefreshComplete();

                SpUtil.putString("IS_PUSH_FORBIDDEN", String.valueOf(entity.getIsPushForbidden()));//是否禁言
                // The flag is compared as text, so only a value whose string form is exactly "1"
                // allows logo changes. For example, 1 gives true, while 0 or null gives false.
                mView.canModifyLogo = TextUtils.equals("1", String.valueOf(entity.getIsSchoolMaster()));//是否为校长
                mView.tv_home_tope_name.setText(entity.getCompanyName());//顶部企业名称

                mView.infoUrl=entity.getNewsListUrl();//标记热点话题更多跳转网页url

                // The "more" link for hot topics is shown only when the server sent a non-empty
                // news-list URL.
                if(!TextUtils.isEmpty(mView.infoUrl)){
                    mView.tv_home_hot_topic_more.setVisibility(View.VISIBLE);
                }else {
                    mView.tv_home_hot_topic_more.setVisibility(View.GONE);
                }
                //显示Guide提示图片
                if(entity.isFirstLogin()){
                    QyAnimUtils.guideExitAnim(mView.getActivity(),R.id.iv_home_guide,0.37f,0.42f,"isUserFirstToHomeFragment");
                }

                //显示企业logo
                GlideUtil.loadBanner(mView.iv_home_top_left,entity.getCompanyLogoUrl());
                //显示广告
                if(entity.getListAd()!=null && entity.getListAd().size()>0){
                    showBannerData(entity.getListAd());
                }
                //保存导航条数据
                if(entity.getListNav()!=null){
                    // Only stored here; nothing in this method puts the navigation list on screen.
                    mView.listNav=entity.getListNav();
                }
                //显示校长讲道
                if(entity.getListPrincipal()!=null){
                    showHomeSermonData(entity.getListPrincipal());
                }else {
                    // Cleared so the fragment does not keep the course id from an earlier load
                    // when no sermon data came back.
                    mView.sermonCourseId="";
                }
                //显示企业资讯
                if(entity.getListNews()!=null){
                    // When an adapter already exists, the list is refilled in place so the adapter
                    // keeps pointing at the same object. Otherwise the reference is replaced and
                    // showHotTopicView builds the adapter on that list.
                    if(mView.listNews!=null && mView.homeHotTopicAdapter!=null){
                        mView.listNews.clear();
                        mView.listNews.addAll(entity.getListNews());
                    }else {
                        mView.listNews=entity.getListNews();
                    }
                    showHotTopicView();
                }

            }
        });
    }



    /**
     * 显示热点话题数据
     */
    private void showHotTopicView() {
        // Builds the hot-topic adapter on the first call and afterwards only notifies it, relying
        // on getHomeData having refilled the same list object. The section is hidden when the list
        // is empty.
        if(mView.listNews!=null){
            //设置热点话题适配器
            if(mView.homeHotTopicAdapter==null){
                mView.homeHotTopicAdapter=new HomeHotTopicAdapter(mView.getActivity(),mView.listNews);
                mView.rv_home_hot_topic.setAdapter(mView.homeHotTopicAdapter);
            }else {
                mView.homeHotTopicAdapter.notifyDataSetChanged();
            }

            if(mView.listNews!=null && mView.listNews.size()>0){
                mView.rv_home_hot_topic.setVisibility(View.VISIBLE);
            }else {
                mView.rv_home_hot_topic.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示导航条数据
     */
    private void showNavigationView() {
        if(mView.listNav!=null){
            //设置导航条适配器
            if(mView.homeNavigationAdapter==null){
                mView.homeNavigationAdapter=new HomeNavigationAdapter(mView,mView.listNav);
                mView.rv_home_navigation_bar.setAdapter(mView.homeNavigationAdapter);
            }else {
                mView.homeNavigationAdapter.notifyDataSetChanged();
            }
        }

        if(mView.listNav!=null && mView.listNav.size()>0){
            mView.rv_home_navigation_bar.setVisibility(View.VISIBLE);
        }else {
            mView.rv_home_navigation_bar.setVisibility(View.GONE);
        }
    }
    @Override
    public void getHomeRecommendCourse() {
        // Requests one page of ten recommended courses, using the page number the fragment
        // currently holds. showPubilcCourseData moves that number forward after each response.
        HttpClients.subscribe(HttpClients.apiStore().getHomeRecommendCourse(mView.page,10), new DefaultSubscriber<HomeRecormmendCourseEntity>(){
            @Override
            public void onCompleted() {
                super.onCompleted();
                mView.stopLoadingDialog();
            }

            @Override
            public void onNext(HomeRecormmendCourseEntity entity) {
                super.onCompleted();
                // A null response or null record list leaves both the shown courses and the page
                // counter unchanged.
                if(entity==null) return;
                if(entity.getRecords()!=null){
                    showPubilcCourseData(entity);
                }
            }
        });
    }

    @Override
    public void modifyCompanyLogo(String filePath) {

        // Works on a reduced copy of the picture; when that fails, a toast is shown and no upload
        // request is made.
        File file  = BitmapUtils.getPictureToSmallFile(filePath);
        if (file == null) {
            ToastUtil.showShort("图片处理失败");
            return;
        }
        // The file is sent as a multipart part named "file". Wrapping the body in FileRequestBody
        // routes upload progress to the callback's onLoading.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part partBody =
                MultipartBody.Part.createFormData("file", file.getName(), new FileRequestBody(requestBody, new RetrofitCallback<String>() {
                    @Override
                    public void onSuccess(Call<String> call, Response<String> response) {
                        LogUtil.d("文件发送成功");
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {

                    }

                    @Override
                    public void onLoading(long total, long progress) {
                        super.onLoading(total, progress);
                    }
                }));
        // The server's reply string is loaded into the top-left logo view as the new image
        // address; a null reply leaves the old logo.
        HttpClients.subscribe(HttpClients.apiStore().modifyCompanyLogo(partBody), new DefaultSubscriber<String>(){
            @Override
            public void onCompleted() {
                super.onCompleted();
                mView.stopLoadingDialog();
            }

            @Override
            public void onNext(String entity) {
                super.onCompleted();
                if(entity==null) return;

                GlideUtil.loadBanner(mView.iv_home_top_left,entity);

                mView.stopLoadingDialog();
            }
        });
    }

    @Override
    public void getUnNoticeDetail() {
        // Refreshes the unread marker next to the notice entry at the top of the home screen.
        HttpClients.subscribe(HttpClients.apiStore().getNoticeDetail(), new DefaultSubscriber<UnReadMessageBean>(){
            @Override
            public void onNext(UnReadMessageBean entity) {
                super.onCompleted();
                if(entity==null) return;

                //显示未读点
                if(entity.isNewComment() || entity.isNewNotice()){
                    mView.tv_home_top_notice_have_nuread.setVisibility(View.VISIBLE);
                }else {
                    mView.tv_home_top_notice_have_nuread.setVisibility(View.GONE);
                }

                //设置小红点信息
                mView.tv_home_top_notice_have_nuread.setText(entity.getTotalUnReadNum());
            }
        });
    }

    @Override
    public void getEnterpriseNoticeList() {
        // The two newest notices replace those shown.
        HttpClients.subscribe(HttpClients.apiStore().getEnterpriseNoticeList(1, 2), new DefaultSubscriber<EnterpriseNoticeBean>(){
            @Override
            public void onNext(EnterpriseNoticeBean entity) {
                // With a null response or record list, the notices already on screen stay as they
                // are.
                if(entity==null || entity.getRecords()==null) return;
                // Clearing and refilling the fragment's own list, rather than assigning a new one,
                // keeps the adapter bound to the same object.
                mView.homoEnterpriseNoticeList.clear();
                mView.homoEnterpriseNoticeList.addAll(entity.getRecords());
                mView.mHomeEnterpriseNoticeAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 显示广告数据
     * @param list  广告数据
     */
    private void showPopupData(List<HomePopupBean> list) {
        ((MainActivity)mView.getActivity()).getLl_home_ad().setVisibility(View.VISIBLE);
        ((MainActivity)mView.getActivity()).setHomeADid(list.get(0).getId());
        GlideUtil.loadBanner(((MainActivity)mView.getActivity()).getIv_home_ad(),list.get(0).getCompressedImageUrl());
    }

    /**
     * 显示首页轮播数据
     * @param list 轮播广告数据
     */
    private void showBannerData(List<HomeDataEntity.ListAdBean> list) {

        //初始化轮播条
        PageBean pageBean = new PageBean.Builder<HomeDataEntity.ListAdBean>()
                .setDataObjects(list)
                .setIndicator(mView.zoomIndicator)
                .builder();

        mView. mBannerCountViewPager.setPageTransformer(false, new MzTransformer());
        mView.mBannerCountViewPager.setPageListener(pageBean, R.layout.loop_layout, new PageHelperListener<HomeDataEntity.ListAdBean>() {
            @Override
            public void getItemView(View view, HomeDataEntity.ListAdBean data) {
                // Each page shows its ad image and gets its own click handler bound to that ad's
                // data.
                GlideUtil.loadBanner((ImageView) view.findViewById(R.id.loop_icon),data.getAdImgUrl());
                //设置图片点击监听
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //打开广告链接
                        if(!TextUtils.isEmpty(data.getLinkUrl())){
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri url = Uri.parse(data.getLinkUrl());
                            intent.setData(url);
                            mView.startActivity(intent);
                        }
                    }
                });
            }
        });
    }//end showBannerData


    /**
     * 显示公开课数据
     * @param entity 课程列表数据
     */
    private void showPubilcCourseData(HomeRecormmendCourseEntity entity) {
        //设置页码
        if(entity.getCurrent()<entity.getPages()){
            mView.page++;
        }else {
            mView.page=1;
        }
        // Each response replaces the shown courses rather than appending, so the list always holds
        // a single page.
        mView.jobCourseList=entity.getRecords();
        if(mView. jobCourseList!=null){
            //设置推荐课程适配器
            if(mView.mJobCourseAdapter==null){
                mView.mJobCourseAdapter=new JobCourseAdapter(mView.getActivity(),mView.jobCourseList);
                mView.rv_job_course.setAdapter(mView.mJobCourseAdapter);
            }else {
                mView.mJobCourseAdapter.setNewCourses(mView.jobCourseList);
            }

        }

        // Shows either the course list container or the empty view, never both.
        if (mView. jobCourseList != null && mView. jobCourseList.size() > 0) {
            mView.ll_home_refresh_recormmend.setVisibility(View.VISIBLE);
            mView.ell_job_course_empty.setVisibility(View.GONE);
        } else {
            mView.ll_home_refresh_recormmend.setVisibility(View.GONE);
            mView. ell_job_course_empty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示首页校长讲道数据
     * @param list 校长讲道数据
     */
    private void showHomeSermonData(List<HomeDataEntity.ListPrincipalBean> list) {

        // The section title is fixed text and does not come from the server.
        mView.tv_home_sermon_title.setText("校长布道");
        if (list != null && list.size() > 0) {
            mView.rv_home_sermon_title.setVisibility(View.VISIBLE);
            mView.rv_home_sermon.setVisibility(View.VISIBLE);
            mView.tv_home_sermon_more.setVisibility(View.VISIBLE);
            // The fragment keeps the first sermon's course id; with an empty list it is reset to
            // an empty string.
            mView.sermonCourseId=String.valueOf(list.get(0).getCourseId());

            // A new adapter is set on every call instead of reusing the previous one.
            mView.rv_home_sermon.setAdapter(new HomeDailySermonAdapter(mView.getActivity(), list));
        } else {
            mView.rv_home_sermon_title.setVisibility(View.GONE);
            mView.rv_home_sermon.setVisibility(View.GONE);
            mView.tv_home_sermon_more.setVisibility(View.GONE);
            mView.sermonCourseId="";
        }
    }

    @Override
    public void getClassfyCollege() {
        // Builds the college navigation bar from the course tab data of type 1.
        HttpClients.subscribe(HttpClients.courseService().getCourseNewTabData(1), new DefaultSubscriber<CourseNewTabBean>(){
            @Override
            public void onStart() {
                super.onStart();
                mView.showLoadingDialog();
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                mView. stopLoadingDialog();

            }

            @Override
            public void onNext(CourseNewTabBean entity) {
                mView.stopLoadingDialog();
                if (entity.getListNav()!=null){

                    // Only six known college names are kept, in server order, each paired with its
                    // own icon; any other name is dropped. Two fixed entries are then always
                    // appended with ids 1000001 and 1000002. For example, a server list of 茶学院 and
                    // one unknown name yields 茶学院, 企业课堂, 最新课程.
                    ArrayList<CourseNewTabBean.ListNavBean> listNav= new ArrayList<>();
                    for (int i = 0; i < entity.getListNav().size(); i++) {
                        if (entity.getListNav().get(i).getClassFullName().equals("营销学院")){
                            listNav.add(new CourseNewTabBean.ListNavBean("营销学院",entity.getListNav().get(i).getId(), R.drawable.ic_home_sale));
                        }else if (entity.getListNav().get(i).getClassFullName().equals("资本学院")){
                            listNav.add(new CourseNewTabBean.ListNavBean("资本学院",entity.getListNav().get(i).getId(), R.drawable.ic_home_money));
                        }else if (entity.getListNav().get(i).getClassFullName().equals("领导力学院")){
                            listNav.add(new CourseNewTabBean.ListNavBean("领导力学院",entity.getListNav().get(i).getId(), R.drawable.ic_home_leader));
                        }else if (entity.getListNav().get(i).getClassFullName().equals("茶学院")){
                            listNav.add(new CourseNewTabBean.ListNavBean("茶学院",entity.getListNav().get(i).getId(), R.drawable.ic_home_tea));
                        }else if (entity.getListNav().get(i).getClassFullName().equals("职业素养学院")){
                            listNav.add(new CourseNewTabBean.ListNavBean("职业素养学院",entity.getListNav().get(i).getId(), R.drawable.ic_home_zhiye));
                        }else if (entity.getListNav().get(i).getClassFullName().equals("传统文化学院")){
                            listNav.add(new CourseNewTabBean.ListNavBean("传统文化学院",entity.getListNav().get(i).getId(), R.drawable.ic_home_culture));
                        }
                    }
                    listNav.add(new CourseNewTabBean.ListNavBean("企业课堂",1000001, R.drawable.ic_home_company_couse));
                    listNav.add(new CourseNewTabBean.ListNavBean("最新课程",1000002, R.drawable.ic_home_latest_course));

                    // Stored on the fragment so showNavigationViewNew and the navigation adapter
                    // read the same list.
                    mView.jobCourseList1=listNav;
                    showNavigationViewNew();
                }

                Log.d("------", "onNext: "+String.valueOf(entity.getListNav()));

            }
        });
    }

    /**
     * 显示导航条数据
     */
    private void showNavigationViewNew() {
        // Puts the college navigation list into rv_home_navigation_bar and hides the bar when that
        // list is null or empty.
        if(mView.jobCourseList1!=null){
            //设置导航条适配器
            if(mView.homeNavigationAdapter==null){
                mView.homeNavigationNewAdapter=new HomeNavigationNewAdapter(mView,mView.jobCourseList1);
                mView.rv_home_navigation_bar.setAdapter(mView.homeNavigationNewAdapter);
            }else {
                mView.homeNavigationNewAdapter.notifyDataSetChanged();
            }
        }

        if(mView.jobCourseList1!=null && mView.jobCourseList1.size()>0){
            mView.rv_home_navigation_bar.setVisibility(View.VISIBLE);
        }else {
            mView.rv_home_navigation_bar.setVisibility(View.GONE);
        }
    }
}
