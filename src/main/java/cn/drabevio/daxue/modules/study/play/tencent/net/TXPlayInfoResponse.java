package cn.drabevio.daxue.modules.study.play.tencent.net;

import cn.drabevio.daxue.modules.study.play.tencent.view.VodRspData;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取播放信息的返回：名称、封面、播放地址（优先转码流）、时长
 */
public class TXPlayInfoResponse {
    private final JSONObject mJson;

    public TXPlayInfoResponse(JSONObject json) {
        mJson = json;
    }

    public VodRspData toVodRspData() {
        VodRspData data = new VodRspData();
        JSONObject video = mJson.optJSONObject("videoInfo");
        JSONObject cover = mJson.optJSONObject("coverInfo");
        if (cover != null) data.cover = cover.optString("coverUrl", null);
        if (video == null) return data;
        JSONObject basic = video.optJSONObject("basicInfo");
        if (basic != null) {
            data.title = basic.optString("name", null);
            data.duration = basic.optInt("duration");
        }
        JSONArray transcodes = video.optJSONArray("transcodeList");
        JSONObject source = video.optJSONObject("sourceVideo");
        if (transcodes != null && transcodes.length() > 0) {
            data.url = transcodes.optJSONObject(0).optString("url", null);
        } else if (source != null) {
            data.url = source.optString("url", null);
        }
        return data;
    }
}
