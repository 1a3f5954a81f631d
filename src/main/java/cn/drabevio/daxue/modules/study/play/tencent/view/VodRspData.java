package cn.drabevio.daxue.modules.study.play.tencent.view;

/**
 * 点播返回数据
 *
 */

public class VodRspData {


  /**
   * Fields start as null, and duration as 0, until they are assigned.
   */
  public String title;//视频名称
  public String cover;//视频封面
  public String url;//视频ID
  public int duration;//视频时长
}
