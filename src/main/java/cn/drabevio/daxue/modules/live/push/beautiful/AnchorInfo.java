/*
 * Carries one anchor's id, name, avatar and accelerate URL between Android components as a
 * Parcelable. The Parcel constructor reads fields in the same order writeToParcel writes them:
 * userID, userName, accelerateURL, userAvatar. That order differs from the public constructor's
 * argument order, so a new field must be added to both parcel methods at the same position.
 */
package cn.drabevio.daxue.modules.live.push.beautiful;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 描述：主播信息
 * <br/>
 */
public class AnchorInfo implements Parcelable {

    public String userID;
    public String userName;
    public String userAvatar;
    public String accelerateURL;

    public AnchorInfo() {

    }

    public AnchorInfo(String userID, String userName, String userAvatar, String accelerateURL) {
        this.userID = userID;
        this.userName = userName;
        this.userAvatar = userAvatar;
        this.accelerateURL = accelerateURL;
    }

    /**
     * Must mirror writeToParcel exactly. Swapping two reads would put, for example, the accelerate
     * URL into userAvatar.
     */
    protected AnchorInfo(Parcel in) {
        userID = in.readString();
        userName = in.readString();
        accelerateURL = in.readString();
        userAvatar = in.readString();
    }

    public static final Creator<AnchorInfo> CREATOR = new Creator<AnchorInfo>() {
        @Override
        public AnchorInfo createFromParcel(Parcel in) {
            return new AnchorInfo(in);
        }

        @Override
        public AnchorInfo[] newArray(int size) {
            return new AnchorInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero, because the parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        out.writeString(userID);
        out.writeString(userName);
        out.writeString(accelerateURL);
        out.writeString(userAvatar);
    }

    @Override
    public int hashCode() {
        // The hash uses userID alone, so userID must be non-null before an AnchorInfo is hashed.
        return userID.hashCode();
    }

    @Override
    public String toString() {
        return "AnchorInfo{" +
                "userID='" + userID + '\'' +
                ", userName='" + userName + '\'' +
                ", accelerateURL='" + accelerateURL + '\'' +
                ", userAvatar='" + userAvatar + '\'' +
                '}';
    }

}
