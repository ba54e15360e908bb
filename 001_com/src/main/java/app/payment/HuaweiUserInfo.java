/*
 * Holds the Huawei player's profile in four mutable fields with plain getters and setters. The
 * strings start as "" rather than null, so readers get empty text until a setter runs. toString
 * prints all four fields on one line.
 */
package app.payment;

/**
 * The Huawei player the channel module signed in: union id, nickname, gender and avatar.
 */
public class HuaweiUserInfo {

    private String unionId = "";
    private String nickName = "";
    /**
     * gender has no initializer, so it reads 0 until setGender runs; the code gives its values no
     * meaning.
     */
    private int gender;
    private String avatarUrl = "";

    public String getUnionId() {
        return unionId;
    }

    /**
     * A setter may store null. That replaces the empty default, and toString then shows the text
     * "null" for that field.
     */
    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    @Override
    public String toString() {
        return "HuaweiUserInfo{unionId=" + unionId + ", nickName=" + nickName + ", gender=" + gender
                + ", avatarUrl=" + avatarUrl + "}";
    }
}
