/*
 * Models a user profile that maps to and from JSON and is cached as one JSON file per user id
 * under the app's files directory, written by record and loaded back by read. Besides plain fields
 * it derives values: a birthday string or millisecond value fills year, month, day and a zodiac
 * index, which getZodiacImage and getZodiacName compute lazily while zodiac still holds -1.
 * appendTopic updates the nested topic summary and then saves the file. A static check classifies
 * candidate wit_number strings, and nested types give privacy bit flags, privacy levels and gender
 * codes.
 */
package net.bravilix.welook.protocol.json_obj;

import app.util.FileUtils;

import android.text.TextUtils;

import com.witness.utils.Logger;
import com.witness.utils.db.annotation.Transient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.bravilix.welook.App;
import net.bravilix.welook.R;
import net.bravilix.welook.util.SimpleDate;
import net.bravilix.welook.util.StringHelper;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The listed names are mostly derived getters or values built from other fields, so Jackson
 * neither writes them nor expects them when reading; the JSON carries birthday, gender and topic
 * instead.
 */
@JsonIgnoreProperties({
		"zodiac", // 星座
		"birthdayYear", 
		"birthdayMonth", 
		"birthdayDay", 
		"lastUpdate",
		"birthdayLong",
		"zodiacName",
		"zodiacImage",
		"avatarDisplay",
		"sex",
		"sexName",
		
		"topics_count",
		"topics"})
public class UserInfo {

	// 0: valid, 1: "looker" followed only by digits, negative: invalid
	public static int isValidWitNum(String wit_number) {
		// Checks run in order and the first failure wins. For example, "looker007" returns 1
		// because only digits follow the prefix, "9abcdef" passes the character check and returns
		// -4, and "ab.cdef" returns -3.
		if (!TextUtils.isEmpty(wit_number)) {
			int length = wit_number.length();
			if (length < 6 || length > 20) {
				return -1;
			}
			
			// The prefix match ignores case, so "LOOKER12" also returns 1, and "looker" alone
			// returns 1 because nothing follows the prefix; a prefix followed by any non-digit
			// falls through to the ordinary rules.
			if (wit_number.toLowerCase().startsWith("looker")) {
				int len = wit_number.length();
				boolean hasPostfix = false;
				for (int i = "looker".length(); i < len; i++) {
					if (!Character.isDigit(wit_number.charAt(i))) {
						hasPostfix = true;
						break;
					}
				}
				if (!hasPostfix) {
					return 1;
				}
			}
			
			String allowedCharacters = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789-_";
			for (int i = 0; i < wit_number.length(); i++) {
				if (TextUtils.indexOf(allowedCharacters, wit_number.charAt(i)) == - 1) {
					return -3;
				}
			}
			
			// Only an ASCII letter may start the string; digits, '-' and '_' are accepted only
			// after the first character.
			char first = wit_number.charAt(0);
			if (!((first >= 'a' && first <= 'z') || (first >= 'A' && first <= 'Z'))) {
				return -4;
			}
			return 0;
		}
		return -1;
	}
	
	// Prepends the new title so the list stays newest first, then trims it to two entries while
	// count keeps the full total; titles [B, A] with count 5 become [C, B] with count 6. An empty
	// wrapper is created first when none exists, and the whole object is then written to its cache
	// file.
	public void appendTopic(TopicLite1 topic1) {
		if (topic == null) {
			topic = new SimpleTopicWrapper();
		}
		topic.getTitle().add(0, topic1.getTitle());
		if (topic.getTitle().size() > 2) {
			topic.getTitle().remove(2);
		}
		topic.setCount(topic.getCount() + 1);
		record();
		setLastUpdate();
	}

	public String getAvatar() {
		return avatar;
	}

	public String getAvatarDisplay() {
		// Falls back to avatar_d when avatar is null or empty.
		return !TextUtils.isEmpty(avatar) ? avatar : avatar_d;
	}

	public String getAvatar_d() {
		return avatar_d;
	}

	public String getBirthday() {
		return birthday;
	}

	public int getBirthdayDay() {
		return birthdayDay;
	}

	public long getBirthdayLong() {
		return birthdayLong;
	}

	public int getBirthdayMonth() {
		return birthdayMonth;
	}

	public int getBirthdayYear() {
		return birthdayYear;
	}

	public Integer getBlacklist() {
		return blacklist;
	}

	public String getCover() {
		return cover;
	}

	public String getDescription() {
		return description;
	}

	public String getEmail() {
		return email;
	}

	public int getFollower() {
		return follower;
	}

	public int getFollowing() {
		return following;
	}

	public SimpleFriendWrapper getFriend() {
		return friend;
	}

	public int getFriendCount() {
		// A missing friend wrapper counts as zero.
		return friend != null ? friend.getCount() : 0;
	}

	public int getGender() {
		return gender;
	}
	
	public int getHasPwd() {
		return hasPwd;
	}

	public long getLastUpdate() {
		return lastUpdate;
	}

	public String getLat() {
		return lat;
	}

	public String getLocation() {
		return location;
	}

	public int getLog_status() {
		return log_status;
	}

	public String getLon() {
		return lon;
	}
	public String getMap() {
		return map;
	}
	
	public String getMobile() {
		return mobile;
	}

	public String getNickname() {
		return nickname;
	}

	public int getNotify() {
		return notify;
	}

	public int getPrivacy() {
		return privacy;
	}
	
	public Integer getPrivacy_loc() {
		return privacy_loc;
	}
	
	public Integer getPrivacy_rel() {
		return privacy_rel;
	}

	
	public Integer getPrivacy_top() {
		return privacy_top;
	}

	public String getQq_id() {
		return qq_id;
	}

	public int getReg() {
		return reg;
	}

	public int getRelation() {
		return relation;
	}

	public int getSex() {
		// Reads the same field as getGender; setSex likewise writes gender.
		return gender;
	}
	
	public String getSexName() {
		String name;
		// Codes other than 0 and 1, including -1, map through Sex.UNKNOWN to the unset label.
		Sex sex = Sex.getSex(getSex());
		switch (sex) {
		case MALE:
			name = App.getInstance().getResources().getString(R.string.male);
			break;
		case FEMALE:
			name = App.getInstance().getResources().getString(
					R.string.female);
			break;
		default:
			name = App.getInstance().getResources().getString(
					R.string.gender_unset);
		}
		return name;
	}

	public int getStatus() {
		return status;
	}

	public SimpleTopicWrapper getTopic() {
		return topic;
	}

	public List<String> getTopics() {
		// Without a topic wrapper a new empty list is returned on each call, so adding to it does
		// not change this object.
		return topic != null ? topic.getTitle() : new ArrayList<String>();
	}

	public int getTopics_count() {
		return topic == null ? 0 : topic.getCount();
	}

	public String getUploadAvatarKey() {
		return null;
	}

	public String getUploadCoverKey() {
		return null;
	}

	public long getUserid() {
		return userid;
	}

	public String getUsername() {
		return username;
	}
	
	public String getWechat_id() {
		return wechat_id;
	}
	
	public String getWeibo_id() {
		return weibo_id;
	}
	
	public int getZodiac() {
		return zodiac;
	}
	
	public int getZodiacImage() {
		// A zodiac of -1 means not yet computed; re-running setBirthdayLong on the stored value
		// fills it, giving 0 before the cutoff. birthdayLong defaults to 0, which is past the
		// cutoff and so yields a real date.
		if (zodiac < 0) {
			setBirthdayLong(birthdayLong);
		}
		// Thirteen entries cover every index 0 to 12 that setBirthdayLong can produce, with 0 as
		// the unknown image.
		int[] images={
				R.drawable.unknown_zodiac,
				R.drawable.zodiac10,
				R.drawable.zodiac11,
				R.drawable.zodiac12,
				R.drawable.zodiac1,
				R.drawable.zodiac2,
				R.drawable.zodiac3,
				R.drawable.zodiac4,
				R.drawable.zodiac5,
				R.drawable.zodiac6,
				R.drawable.zodiac7,
				R.drawable.zodiac8,
				R.drawable.zodiac9
				};
		return images[zodiac];
	}
	
	public String getZodiacName() {
		// Uses the same lazy fill as getZodiacImage, so the zodiacs string array needs at least 13
		// entries for indices 0 to 12.
		if (zodiac < 0) {
			setBirthdayLong(birthdayLong);
		}
		
		return App.getInstance().getResources().getStringArray(R.array.zodiacs)[zodiac];
	}

	public void record() {
		// Serialises this object to JSON and overwrites userinfos/<userid>.info; a write failure
		// is only logged, so callers cannot tell it failed.
		String fj = StringHelper.toJson(this);
		Logger.error(TAG, "record:"+userid);
		String path = App.getInstance().getFilesDir()
				+ String.format("/userinfos/%d.info", userid);
		try {
			FileUtils.writeBytes(path, fj.getBytes());
		} catch (Exception e) {
			Logger.error(TAG, "write uinfo for " + userid + " fail", e);
		}
	}

	public static UserInfo read(long userId) {
		// Counterpart of record: every exception is caught and logged, so a missing, unreadable or
		// malformed file returns null. The bytes are decoded as UTF-8.
		String fp = App.getInstance().getFilesDir()
				+ String.format("/userinfos/%d.info", userId);
		UserInfo uinfo = null;
		try {
			byte[] bytes = FileUtils.readFileBytes(fp, 100 * 1024);
			String fj = new String(bytes, "utf-8");
			Logger.error(TAG, "read "+userId);
			uinfo = (UserInfo) StringHelper.fromJson(fj, UserInfo.class);
		} catch (Exception e) {
			Logger.error(TAG, "read uinfo for " + userId + " fail", e);
		}
		return uinfo;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setAvatar_d(String avatar_d) {
		this.avatar_d = avatar_d;
	}

	public void setBirthday(String birthday) {
		// An empty or null string stores Long.MIN_VALUE directly, without recalculating the zodiac
		// or the date parts; any other value is parsed by SimpleDate and recomputes all derived
		// fields.
		this.birthday = birthday;
		if (TextUtils.isEmpty(birthday)) {
			birthdayLong = Long.MIN_VALUE;
		} else {
			setBirthdayLong(new SimpleDate(birthday).millis);
		}
	}

	public void setBirthdayDay(int birthdayDay) {
		this.birthdayDay = birthdayDay;
	}

	// 计算星座
	public void setBirthdayLong(long birthdayLong) {
		// The raw value is stored even when it falls before the cutoff.
		this.birthdayLong = birthdayLong;
		// A date before the cutoff leaves year, month and day unchanged and sets zodiac to 0.
		if (birthdayLong >= -2209017600000L) {
			// 1900-01-01 00:00:00 UTC+8
			Date date = new Date(birthdayLong);
			// Formatting uses the device's default time zone, so the derived day can differ from
			// one computed in another zone.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			String birthday = sdf.format(date); // e.g. 19921031
			birthdayYear = Integer.valueOf(birthday.substring(0, 4));
			birthdayMonth = Integer.valueOf(birthday.substring(4, 6));
			birthdayDay = Integer.valueOf(birthday.substring(6, 8));
			
			// Each entry is the last day of the month that keeps the month's own index, and later
			// days move to the next index. For 31 October, startDays[9] is 23 and 31 > 23, so
			// zodiac is 11; for 15 March, 15 <= 20 gives 3; for 25 December, 25 > 21 gives 13.
			int[] startDays={19,18,20,19,20,21,22,22,22,23,22,21};
			zodiac = birthdayDay <= startDays[birthdayMonth - 1]? birthdayMonth
					: birthdayMonth + 1;
			if (zodiac == 13) {
				zodiac = 1; // 12月下旬归入1
			}
		} else {
			zodiac = 0; // 未知星座
		}
	}

	public void setBirthdayMonth(int birthdayMonth) {
		this.birthdayMonth = birthdayMonth;
	}

	public void setBirthdayYear(int birthdayYear) {
		this.birthdayYear = birthdayYear;
	}

	public void setBlacklist(Integer blacklist) {
		this.blacklist = blacklist;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setEmail(String email) {
		this.email = email;
	}
	
	public void setFollower(int follower) {
		this.follower = follower;
	}

	public void setFollowing(int following) {
		this.following = following;
	}

	public void setFriend(SimpleFriendWrapper friend) {
		this.friend = friend;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}
	
	public void setHasPwd(int hasPwd) {
		this.hasPwd = hasPwd;
	}

	public void setLastUpdate() {
		// Stamps the current wall-clock time in milliseconds.
		this.lastUpdate = System.currentTimeMillis();
	}

	public void setLastUpdate(long millis) {
		this.lastUpdate = millis;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	
	public void setLog_status(int log_status) {
		this.log_status = log_status;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}
	
	public void setMap(String map) {
		this.map = map;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	
	public void setNotify(int notify) {
		this.notify = notify;
	}

	public void setPrivacy(int privacy) {
		this.privacy = privacy;
	}
	
	public void setPrivacy_loc(Integer privacy_loc) {
		this.privacy_loc = privacy_loc;
	}
	
	public void setPrivacy_rel(Integer privacy_rel) {
		this.privacy_rel = privacy_rel;
	}

	public void setPrivacy_top(Integer privacy_top) {
		this.privacy_top = privacy_top;
	}
	
	public void setQq_id(String qq_id) {
		this.qq_id = qq_id;
	}

	public void setReg(int reg) {
		this.reg = reg;
	}

	public void setRelation(int relation) {
		this.relation = relation;
	}

	public void setSex(int sex) {
		this.gender = sex;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTopic(SimpleTopicWrapper topic) {
		this.topic = topic;
	}

	public void setUserid(long userid) {
		this.userid = userid;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setWechat_id(String wechat_id) {
		this.wechat_id = wechat_id;
	}

	public void setWeibo_id(String weibo_id) {
		this.weibo_id = weibo_id;
	}
	
	public void setZodiac(int zodiac) {
		this.zodiac = zodiac;
	}

	private static final String TAG = "UserInfo";

	private long userid;

	private String nickname;
	
	private String username;

	private String mobile;
	private String wechat_id;
	private String qq_id;
	private String weibo_id;

	private int status;

	private int log_status;

	private int relation;

	private int reg;

	SimpleFriendWrapper friend;
	
	SimpleTopicWrapper topic;
	
	// Holds milliseconds since the epoch, or Long.MIN_VALUE after an empty birthday string.
	@Transient
	long birthdayLong;
	
	// -1 marks the zodiac as not computed; the zodiac getters fill it on first use.
	@Transient
	private int zodiac=-1;
	
	// Set by setBirthdayLong or by their own setters.
	@Transient
	int birthdayYear;
	@Transient
	int birthdayMonth;
	@Transient
	int birthdayDay;
	
	private String birthday;

	private String description;

	// 0.女 1.男
	private int gender;

	private String location;
	private String map;
	private String lat;
	private String lon;

	private String avatar;
	private String avatar_d;
	
	private String cover;
	
	private String email;
	
	private int follower;

	private int following;

	private int notify;
	
	private int privacy;
	// These are nullable, unlike privacy, so an absent value stays distinct from 0.
	Integer privacy_loc, privacy_top, privacy_rel;

	Integer blacklist;
	
	// 冗余数据
	@Transient
	long lastUpdate; // milli

	// Single-bit masks that can be combined with | and tested with &.
	public interface BIT_PRIVACY {
		int BIT_FRIEND = 1;
		int BIT_MY_TOPIC = 1 << 1;
		int BIT_MY_LOCATION = 1 << 2;
	}
	
	public static enum PrivacyStatus {
		TO_NONE(0), TO_FRIENDS(1), TO_ALL(2);

		public final int value;

		PrivacyStatus(int v) {
			value = v;
		}
	}

	public static enum Sex {
		UNKNOWN(-1), FEMALE(0), MALE(1);

		int sex;

		Sex(int s) {
			sex = s;
		}

		/**
		 * Linear search over the three codes; any other value, such as 5, returns UNKNOWN.
		 */
		public static Sex getSex(int v) {
			for (Sex sex : Sex.values()) {
				if (sex.sex == v)
					return sex;
			}
			return UNKNOWN;
		}

		public int getValue() {
			return sex;
		}
	}
	
	// Defaults to 1 when nothing sets it.
	private int hasPwd=1;
}
