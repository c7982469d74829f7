/*
 * Serializable bean of account fields, such as ids, flags, URLs, times, a token and pay data, plus
 * a list of StudentBean entries that each hold their own ChildrenBean list. Each instance field
 * has a plain getter and setter that store or return the value as given, with no copying,
 * conversion or validation. Absent values therefore stay null, 0 or false. A few accessor names
 * differ from their field names, which changes the property names that JavaBeans-based tools
 * derive. toString renders the whole object as one string.
 */
package com.eldavik.gmp.xsm.entity;

import java.io.Serializable;
import java.util.List;

public class LoginUserResult implements Serializable, Cloneable {

	/**
	 * Fixed at 1 so the serialized class identity stays the same when fields are added or removed.
	 * Java serialization then gives new fields their defaults instead of rejecting older streams.
	 * Changing this value makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	/**
     *时间戳
     */
    private String tokenTime;
    /**
     * 时间戳
     */
    private String updateStamp;
	/**
	 * Held as a long here, while StudentBean.studentId is an int, so values above
	 * Integer.MAX_VALUE fit only in this field; the setters never reconcile the two.
	 */
	@SuppressWarnings("unused")
	private long studentId;
    @SuppressWarnings("unused")
    private String foundUrl;
	@SuppressWarnings("unused")
    private int userId;
    @SuppressWarnings("unused")
    private boolean vip;
    @SuppressWarnings("unused")
    private boolean hasRecharge;
    /**
     * URL strings such as this one, foundUrl, moreEcardH5Url and payUrl are stored exactly as set,
     * and nothing here checks their scheme or format, so callers must validate them before
     * loading.
     */
    private String ecardH5Url;
    @SuppressWarnings("unused")
    private boolean bindMobile;
    @SuppressWarnings("unused")
    private boolean customavatar;
    /**
     * completeType and completeness are separate ints with no link enforced here; each is 0 until
     * set.
     */
    @SuppressWarnings("unused")
    private int completeType;
    @SuppressWarnings("unused")
    private String role;
    @SuppressWarnings("unused")
    private String version;
    @SuppressWarnings("unused")
    private String telephoneModel;
    /**
     * Independent of checkNickname: setting either one never changes the other.
     */
    private String nickName;
    @SuppressWarnings("unused")
    private String scoreTaskUrl;
    @SuppressWarnings("unused")
    private String schoolFlashPicURL;
    /**
     * This type, StudentBean.type and ChildrenBean.type are three independent ints; none is
     * derived from another.
     */
    @SuppressWarnings("unused")
    private int type;
    /**
     * Times and stamps are kept as strings and never parsed here; this covers this field,
     * tokenTime, updateStamp and createStamp. Their format and time zone are whatever the producer
     * supplied, so ordering or comparing them needs parsing first.
     */
    private String lastLoginTime;
    @SuppressWarnings("unused")
    private String createStamp;
    @SuppressWarnings("unused")
    private String bindEcardTitle;
    // 是否已绑卡
    private boolean bindCard;
    /**
     * StudentBean has its own mobile field; the two are stored separately and never kept in step.
     */
    @SuppressWarnings("unused")
    private String mobile;
    @SuppressWarnings("unused")
    private String custompic;
    @SuppressWarnings("unused")
    private String eCardVersion;
    @SuppressWarnings("unused")
    private String network;
    /**
     * An int rather than a boolean, so the meaning of values other than 0 is left to callers.
     */
    @SuppressWarnings("unused")
    private int isLineCard;
    @SuppressWarnings("unused")
    private boolean soundNotice;
    @SuppressWarnings("unused")
    private String customCode;
    /**
     * Null until setStudent is called. getStudent returns this same list object, so changes made
     * through the returned list show up in this bean and in its toString.
     */
    @SuppressWarnings("unused")
    private List<StudentBean> student;


    /**
     * Image references come in pairs, such as schoolFlashPicURL with schoolFlashPicPath and
     * custompic with customPicPath. Each is a separate string with its own setter, and nothing
     * here derives one from the other.
     */
    @SuppressWarnings("unused")
    private String schoolFlashPicPath;
    @SuppressWarnings("unused")
    private String userCoverPic;
    @SuppressWarnings("unused")
    private String token;
    /**
     * Like token, returned in full by its getter and written into Java-serialized output, since
     * neither field is transient; only the toString text hides them.
     */
    private String payPassword;
    /**
     * Separate from bindCard: two booleans with their own setters, so they can disagree.
     */
    private boolean isBindEcard;
    private String dpcode;
    /**是否修改昵称*/
    @SuppressWarnings("unused")
    private boolean checkNickname;
    //是否验证过邮箱
    @SuppressWarnings("unused")
    private boolean eamilStatus;
    //是否绑定学生
    @SuppressWarnings("unused")
    private boolean bindStu;
    /**
     * Primitive flags like this one and the two below default to false, so after population an
     * absent value and an explicit false cannot be told apart.
     */
    private boolean oneKeyPayMenu;
    private boolean enable;
    private boolean online;

    @SuppressWarnings("unused")
    private String moreEcardH5Url;
    @SuppressWarnings("unused")
    private String customName;
    @SuppressWarnings("unused")
    private int completeness;
    @SuppressWarnings("unused")
    private String qudao;

    /**
     * childId, customerId and customId are distinct fields. ChildrenBean carries its own childId
     * and customerId, which are never copied up here.
     */
    @SuppressWarnings("unused")
    private int childId;

    //是否显示课桌
    @SuppressWarnings("unused")
    private boolean caskDesk;
    @SuppressWarnings("unused")
    private int customerId;
    @SuppressWarnings("unused")
    private String customPicPath;
    @SuppressWarnings("unused")
    private int customId;
    @SuppressWarnings("unused")
    private String account;
    //是否设置了封面
    @SuppressWarnings("unused")
    private boolean iscoverPhoto;
    private String payUrl;

    /**
     * The accessors from here on are one-line reads and writes of the matching field. A setter
     * given null stores null, and the getter then returns it.
     */
    public String getTokenTime() {
        return tokenTime;
    }

    public void setTokenTime(String tokenTime) {
        this.tokenTime = tokenTime;
    }

    public String getUpdateStamp() {
        return updateStamp;
    }

    public void setUpdateStamp(String updateStamp) {
        this.updateStamp = updateStamp;
    }

    public long getStudentId() {
        return studentId;
    }

    public void setStudentId(long studentId) {
        this.studentId = studentId;
    }

    public String getFoundUrl() {
        return foundUrl;
    }

    public void setFoundUrl(String foundUrl) {
        this.foundUrl = foundUrl;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public boolean isHasRecharge() {
        return hasRecharge;
    }

    public void setHasRecharge(boolean hasRecharge) {
        this.hasRecharge = hasRecharge;
    }

    public String getEcardH5Url() {
        return ecardH5Url;
    }

    public void setEcardH5Url(String ecardH5Url) {
        this.ecardH5Url = ecardH5Url;
    }

    public boolean isBindMobile() {
        return bindMobile;
    }

    public void setBindMobile(boolean bindMobile) {
        this.bindMobile = bindMobile;
    }

    public boolean isCustomavatar() {
        return customavatar;
    }

    public void setCustomavatar(boolean customavatar) {
        this.customavatar = customavatar;
    }

    public int getCompleteType() {
        return completeType;
    }

    public void setCompleteType(int completeType) {
        this.completeType = completeType;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getTelephoneModel() {
        return telephoneModel;
    }

    public void setTelephoneModel(String telephoneModel) {
        this.telephoneModel = telephoneModel;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getScoreTaskUrl() {
        return scoreTaskUrl;
    }

    public void setScoreTaskUrl(String scoreTaskUrl) {
        this.scoreTaskUrl = scoreTaskUrl;
    }

    public String getSchoolFlashPicURL() {
        return schoolFlashPicURL;
    }

    public void setSchoolFlashPicURL(String schoolFlashPicURL) {
        this.schoolFlashPicURL = schoolFlashPicURL;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public String getCreateStamp() {
        return createStamp;
    }

    public void setCreateStamp(String createStamp) {
        this.createStamp = createStamp;
    }

    public String getBindEcardTitle() {
        return bindEcardTitle;
    }

    public void setBindEcardTitle(String bindEcardTitle) {
        this.bindEcardTitle = bindEcardTitle;
    }

    public boolean isBindCard() {
        return bindCard;
    }

    public void setBindCard(boolean bindCard) {
        this.bindCard = bindCard;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCustompic() {
        return custompic;
    }

    public void setCustompic(String custompic) {
        this.custompic = custompic;
    }

    /**
     * Because the name after "get" starts with two capitals, JavaBeans introspection keeps the
     * property name ECardVersion as is. The field itself is named eCardVersion.
     */
    public String getECardVersion() {
        return eCardVersion;
    }

    public void setECardVersion(String eCardVersion) {
        this.eCardVersion = eCardVersion;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getSchoolFlashPicPath() {
        return schoolFlashPicPath;
    }

    public void setSchoolFlashPicPath(String schoolFlashPicPath) {
        this.schoolFlashPicPath = schoolFlashPicPath;
    }

    public String getUserCoverPic() {
        return userCoverPic;
    }

    public void setUserCoverPic(String userCoverPic) {
        this.userCoverPic = userCoverPic;
    }

    public String getPayPassword() {
        return payPassword;
    }

    public void setPayPassword(String payPassword) {
        this.payPassword = payPassword;
    }

    /**
     * The doubled "Is" means introspection derives the boolean property isBindEcard; an accessor
     * named isBindEcard() would instead have produced bindEcard.
     */
    public boolean isIsBindEcard() {
        return isBindEcard;
    }

    public void setIsBindEcard(boolean isBindEcard) {
        this.isBindEcard = isBindEcard;
    }

    public String getDpcode() {
        return dpcode;
    }

    public void setDpcode(String dpcode) {
        this.dpcode = dpcode;
    }

    public boolean isCheckNickname() {
        return checkNickname;
    }

    public void setCheckNickname(boolean checkNickname) {
        this.checkNickname = checkNickname;
    }

    /**
     * An "Is" prefix on an int getter, so JavaBeans introspection derives the property isLineCard,
     * matching the field name.
     */
    public int getIsLineCard() {
        return isLineCard;
    }

    public void setIsLineCard(int isLineCard) {
        this.isLineCard = isLineCard;
    }

    public boolean isSoundNotice() {
        return soundNotice;
    }

    public void setSoundNotice(boolean soundNotice) {
        this.soundNotice = soundNotice;
    }

    public String getCustomCode() {
        return customCode;
    }

    public void setCustomCode(String customCode) {
        this.customCode = customCode;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isEamilStatus() {
        return eamilStatus;
    }

    public void setEamilStatus(boolean eamilStatus) {
        this.eamilStatus = eamilStatus;
    }

    public boolean isBindStu() {
        return bindStu;
    }

    public void setBindStu(boolean bindStu) {
        this.bindStu = bindStu;
    }

    public boolean isOneKeyPayMenu() {
        return oneKeyPayMenu;
    }

    public void setOneKeyPayMenu(boolean oneKeyPayMenu) {
        this.oneKeyPayMenu = oneKeyPayMenu;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public String getMoreEcardH5Url() {
        return moreEcardH5Url;
    }

    public void setMoreEcardH5Url(String moreEcardH5Url) {
        this.moreEcardH5Url = moreEcardH5Url;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public int getCompleteness() {
        return completeness;
    }

    public void setCompleteness(int completeness) {
        this.completeness = completeness;
    }

    public String getQudao() {
        return qudao;
    }

    public void setQudao(String qudao) {
        this.qudao = qudao;
    }

    public int getChildId() {
        return childId;
    }

    public void setChildId(int childId) {
        this.childId = childId;
    }

    public boolean isCaskDesk() {
        return caskDesk;
    }

    public void setCaskDesk(boolean caskDesk) {
        this.caskDesk = caskDesk;
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public String getCustomPicPath() {
        return customPicPath;
    }

    public void setCustomPicPath(String customPicPath) {
        this.customPicPath = customPicPath;
    }

    public int getCustomId() {
        return customId;
    }

    public void setCustomId(int customId) {
        this.customId = customId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public boolean isIscoverPhoto() {
        return iscoverPhoto;
    }

    public void setIscoverPhoto(boolean iscoverPhoto) {
        this.iscoverPhoto = iscoverPhoto;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public List<StudentBean> getStudent() {
        return student;
    }

    /**
     * Stores the caller's list itself, not a copy; passing null clears it, and toString then
     * prints student=null.
     */
    public void setStudent(List<StudentBean> student) {
        this.student = student;
    }

    /**
     * Static nested class, so it can be created without an outer LoginUserResult and holds no
     * hidden reference to one. Each entry keeps one student's fields and a children list that may
     * be null, empty or any length.
     */
    public static class StudentBean implements Serializable {

        private int studentId;
        private String mobile;
        private String photoPath;
        private int customerId;
        private String relationship;
        private String name;
        private String deptName;
        private String sex;
        private int type;
        /**
         * Null until set; getChildren and setChildren hand the same list reference in and out, as
         * the outer student list does.
         */
        private List<ChildrenBean> children;

        public int getStudentId() {
            return studentId;
        }

        /**
         * Takes an int, so copying the outer long studentId in here needs a narrowing cast, which
         * wraps any value above Integer.MAX_VALUE to a different number.
         */
        public void setStudentId(int studentId) {
            this.studentId = studentId;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        /**
         * The accessor pair is named Photo_path, so JavaBeans-based tools see the property
         * photo_path while the field is photoPath. Renaming either accessor changes the name those
         * tools read and write.
         */
        public String getPhoto_path() {
            return photoPath;
        }

        public void setPhoto_path(String photoPath) {
            this.photoPath = photoPath;
        }

        public int getCustomerId() {
            return customerId;
        }

        public void setCustomerId(int customerId) {
            this.customerId = customerId;
        }

        public String getRelationship() {
            return relationship;
        }

        public void setRelationship(String relationship) {
            this.relationship = relationship;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDeptName() {
            return deptName;
        }

        public void setDeptName(String deptName) {
            this.deptName = deptName;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public List<ChildrenBean> getChildren() {
            return children;
        }

        public void setChildren(List<ChildrenBean> children) {
            this.children = children;
        }

        /**
         * Static nested class for one entry of a StudentBean's children list. Its ids are ints
         * unrelated to the enclosing entry's, and nothing links it to that StudentBean beyond
         * membership in the list.
         */
        public static class ChildrenBean implements Serializable {

            private int childId;
            private int customerId;
            private String name;
            private String sex;
            private String deptName;
            private int type;
            private String photoPath;

            public int getChildId() {
                return childId;
            }

            public void setChildId(int childId) {
                this.childId = childId;
            }

            public int getCustomerId() {
                return customerId;
            }

            public void setCustomerId(int customerId) {
                this.customerId = customerId;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getSex() {
                return sex;
            }

            public void setSex(String sex) {
                this.sex = sex;
            }

            public String getDeptName() {
                return deptName;
            }

            public void setDeptName(String deptName) {
                this.deptName = deptName;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            /**
             * Same Photo_path naming as in StudentBean, giving the property photo_path for this
             * field as well.
             */
            public String getPhoto_path() {
                return photoPath;
            }

            public void setPhoto_path(String photoPath) {
                this.photoPath = photoPath;
            }
        }
    }

    /**
     * Every field is printed, including the nested student list through its elements' default
     * toString, except the pay password and the session token, which are masked.
     */
    @Override
    public String toString() {
        // String concatenation turns a null field into the text null. An unset nickName therefore
        // prints as nickName='null' and an unset list as student=null. Primitives print their
        // defaults, for example userId=0 and vip=false.
        return "LoginUserResult{" +
                "tokenTime='" + tokenTime + '\'' +
                ", updateStamp='" + updateStamp + '\'' +
                ", studentId=" + studentId +
                ", foundUrl='" + foundUrl + '\'' +
                ", userId=" + userId +
                ", vip=" + vip +
                ", hasRecharge=" + hasRecharge +
                ", ecardH5Url='" + ecardH5Url + '\'' +
                ", bindMobile=" + bindMobile +
                ", customavatar=" + customavatar +
                ", completeType=" + completeType +
                ", role='" + role + '\'' +
                ", version='" + version + '\'' +
                ", telephoneModel='" + telephoneModel + '\'' +
                ", nickName='" + nickName + '\'' +
                ", scoreTaskUrl='" + scoreTaskUrl + '\'' +
                ", schoolFlashPicURL='" + schoolFlashPicURL + '\'' +
                ", type=" + type +
                ", lastLoginTime='" + lastLoginTime + '\'' +
                ", createStamp='" + createStamp + '\'' +
                ", bindEcardTitle='" + bindEcardTitle + '\'' +
                ", bindCard=" + bindCard +
                ", mobile='" + mobile + '\'' +
                ", custompic='" + custompic + '\'' +
                ", eCardVersion='" + eCardVersion + '\'' +
                ", network='" + network + '\'' +
                ", schoolFlashPicPath='" + schoolFlashPicPath + '\'' +
                ", userCoverPic='" + userCoverPic + '\'' +
                ", payPassword='***'" +
                ", isBindEcard=" + isBindEcard +
                ", dpcode='" + dpcode + '\'' +
                ", checkNickname=" + checkNickname +
                ", isLineCard=" + isLineCard +
                ", soundNotice=" + soundNotice +
                ", customCode='" + customCode + '\'' +
                ", token='***'" +
                ", eamilStatus=" + eamilStatus +
                ", bindStu=" + bindStu +
                ", oneKeyPayMenu=" + oneKeyPayMenu +
                ", enable=" + enable +
                ", online=" + online +
                ", moreEcardH5Url='" + moreEcardH5Url + '\'' +
                ", customName='" + customName + '\'' +
                ", completeness=" + completeness +
                ", qudao='" + qudao + '\'' +
                ", childId=" + childId +
                ", caskDesk=" + caskDesk +
                ", customerId=" + customerId +
                ", customPicPath='" + customPicPath + '\'' +
                ", customId=" + customId +
                ", account='" + account + '\'' +
                ", iscoverPhoto=" + iscoverPhoto +
                ", payUrl='" + payUrl + '\'' +
                ", student=" + student +
                '}';
    }
}
