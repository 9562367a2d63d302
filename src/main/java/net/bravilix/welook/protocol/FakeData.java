/*
 * Serves canned sample content for screens that have no server data. Nicknames, comment texts and
 * title indexes are drawn without repeats from fixed pools, alongside image and avatar URLs and a
 * fixed activity topic list returned when a request URL matches the activity-topic endpoint. Every
 * method is static and only reads the constant arrays, so calls need no order, and each call
 * rebuilds and reshuffles its list. Titles are fetched in two steps: getTitleIndexList picks
 * shuffled indexes, then getTitle maps each index to its text.
 */
package net.bravilix.welook.protocol;

import app.util.RandomUtils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import net.bravilix.welook.protocol.bean.ActivityTopicListResponse;
import net.bravilix.welook.protocol.bean.ReplyListRequest;
import net.bravilix.welook.protocol.bean.ReplyListResponse;
import net.bravilix.welook.protocol.bean.ReplySubListRequest;
import net.bravilix.welook.protocol.bean.ReplySubListResponse;
import net.bravilix.welook.protocol.json_obj.Topic_Activity;

/**
 * Holds only static members, and nothing is cached between calls apart from the constant pools.
 */
public class FakeData {
	/**
	 * Eighteen names feed getNickNameList; nine of them are matched in getMiniAvatarUrl, which
	 * picks the avatar pool for a drawn name.
	 */
	private static final String[] NAMES = { "Jack", "Lucy", "Tom", "Mike",
			"Bill", "Neil", "Pony", "Amy", "Alice", "Sam", "Kelly", "Lily",
			"Rose", "Smith", "Eva", "Carry", "Yuki", "Mary" };

	/**
	 * Seventeen titles are addressed by index through getTitle and getTitleIndexList, so valid
	 * indexes are 0 to 16.
	 */
	private static final String[] TITLES = { "这家肠粉超赞", "吓尿了，警匪拔枪互射，好像放大片！！！！！",
			"城管又打人抢东西了，简直是鬼子进村", "很棒的流浪歌手，每晚八点会来这里",
			"刚刚地震了吗？？？？？？？", "晕，看见几个超级非主流，有一个头发全是黄的",
			"车祸，求目击者", "想认识每早在这里等公交的那个妹子，求帮忙啊啊啊啊啊",
			"原配和小三街头大战！！！看得我心惊胆战", "想找个人压马路", "刚在这里看见葛优了！我还偷拍了张",
			"有变态大叔出没。。", "这里是我和他第一次遇见的地方，来怀念下",
			"受不了广场舞的请进，商量对策", "强拆了！死人了！还有没有天理和王法",
			"想要吃河豚。。 谁带我去", "有谁拾到一个三星手机么在这里" };

	/**
	 * Seventeen small image URLs are read by position through getMiniImg; an index outside 0 to 16
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private static final String[] MINI_IMAGES = new String[] {
			"http://ww2.sinaimg.cn/bmiddle/55fa5041gw1eih9zr0v5gj205a05at8q.jpg",
			"http://ww4.sinaimg.cn/bmiddle/55fa5041gw1eiha0g8j8gj205a05amx5.jpg",
			"http://ww4.sinaimg.cn/bmiddle/55fa5041gw1eij99pfxgkj205a05aaa5.jpg",
			"http://ww4.sinaimg.cn/bmiddle/55fa5041gw1eih9zu1uhij205a05aq2x.jpg",
			"http://ww4.sinaimg.cn/bmiddle/55fa5041gw1eih9zswjpbj205a05aq2z.jpg",
			"http://ww3.sinaimg.cn/bmiddle/55fa5041gw1eih9ztjkuvj205a05ajrn.jpg",
			"http://ww1.sinaimg.cn/bmiddle/55fa5041gw1eih9zrkyjbj205a05adfw.jpg",
			"http://ww4.sinaimg.cn/bmiddle/55fa5041gw1eih9zvzwz5j205a05aweg.jpg",
			"http://ww1.sinaimg.cn/bmiddle/55fa5041gw1eiha0jgrwpj205a05adft.jpg",
			"http://ww4.sinaimg.cn/bmiddle/55fa5041gw1eiha0luyzmj205a05aweg.jpg",
			"http://ww3.sinaimg.cn/bmiddle/55fa5041gw1eih9zv9ug9j205a05ajrl.jpg",
			"http://ww4.sinaimg.cn/bmiddle/55fa5041gw1eih9zqgma2j205a05a746.jpg",
			"http://ww3.sinaimg.cn/bmiddle/55fa5041gw1eihyrexd55j205a05at8p.jpg",
			"http://ww1.sinaimg.cn/bmiddle/55fa5041gw1eiha0edovlj205a05aaa6.jpg",
			"http://ww2.sinaimg.cn/bmiddle/55fa5041gw1eiha0hnzwxj205a05aq3a.jpg",
			"http://ww2.sinaimg.cn/bmiddle/55fa5041gw1eiha0ezim4j205a05awef.jpg",
			"http://ww2.sinaimg.cn/bmiddle/55fa5041gw1eiha0indvcj205a05aaa1.jpg" };

	/**
	 * Twenty-four comment texts feed getContentList; several contain embedded line breaks, so
	 * drawn samples can span multiple lines.
	 */
	private static final String[] CONTENTS = { "神马情况?",
			"不明真相的群众围观中。。。", "路过。。。",
			"顶顶更健康~顶顶更健康~顶顶更健康~顶顶更健康~顶顶更健康~顶顶更健康~", "纯属打酱油", "飘过。。。",
			"飘过。。。飘过。。。", "飘过。。。飘过。。。飘过。。。",
			"飘过。。。飘过。。。飘过。。。飘过。。。", "飘过。。。飘过。。。飘过。。。飘过。。。飘过。。。",
			"我勒个去！", "我勒个去！我勒个去！", "我勒个去！我勒个去！我勒个去！", "我勒个去！我勒个去！我勒个去！我勒个去！",
			"我勒个去！我勒个去！我勒个去！我勒个去！我勒个去！",
			"不明觉厉\n\n不明觉厉", "不明觉厉\n不明觉厉不明觉",
			"不明觉厉\n\n不明觉厉不明觉厉不\n明觉厉不明觉厉不明",
			"新人来冒个\n泡新人来冒个泡新人来冒个泡新人来冒个泡新人来冒个泡新人来冒个泡新人来冒\n个泡新人来冒个泡新人来冒个泡新人来冒个泡",
			"新人来冒个泡新人来冒\n个泡新人来冒个泡新", "这是真的么？", "万一火了呢",
			"楼上说的对楼上说的\n对楼上说的对楼上说的对楼上说的对楼上说的对楼上说\n的对楼上说的对楼上说的对楼上说的对",
			"楼上说的太对了" };
	/**
	 * Both dance arrays hold three entries, so the same index is valid in either.
	 */
	private static final String[] ORI_DANCE_IMAGES = new String[] {
			"http://ww3.sinaimg.cn/large/55fa5041gw1ehkq6j7ccxj20go09edgn.jpg",
			"http://ww2.sinaimg.cn/large/55fa5041gw1ehkq6k793qj208c062t94.jpg",
			"http://ww2.sinaimg.cn/large/55fa5041gw1ehkq6l2qmmj20b407e75d.jpg" };
	private static final String[] MINI_DANCE_IMAGES = new String[] {
			"http://ww3.sinaimg.cn/large/55fa5041gw1ehkq715r9pj202n02nglg.jpg",
			"http://ww1.sinaimg.cn/large/55fa5041gw1ehkq71c12zj202n02nq2t.jpg",
			"http://ww4.sinaimg.cn/large/55fa5041gw1ehkq728lk4j202n02n3yd.jpg" };

	private static int topicID = 0;

	/**
	 * Both avatar pools hold ten URLs, which lets getMiniAvatarUrl use one random index for either
	 * pool.
	 */
	private static final String[] MINI_FEMALE_AVATAR = new String[] {
			"http://ww3.sinaimg.cn/large/55fa5041gw1ehi0ywnd9ij201e01ea9u.jpg",
			"http://ww4.sinaimg.cn/large/55fa5041gw1ehi0yx2ixjj201e01edfl.jpg",
			"http://ww2.sinaimg.cn/large/55fa5041gw1ehi0yxped7j201e01ea9u.jpg",
			"http://ww2.sinaimg.cn/large/55fa5041gw1ehi0yyb2kuj201e01ea9u.jpg",
			"http://ww3.sinaimg.cn/large/55fa5041gw1ehi0yyyakcj201e01ea9u.jpg",
			"http://ww4.sinaimg.cn/large/55fa5041gw1ehi0yzluexj201e01edfm.jpg",
			"http://ww2.sinaimg.cn/large/55fa5041gw1ehipp1ynibj201e01egld.jpg",
			"http://ww1.sinaimg.cn/large/55fa5041gw1ehipp2o3rej201e01e0si.jpg",
			"http://ww2.sinaimg.cn/large/55fa5041gw1ehipp3gcevj201e01egle.jpg",
			"http://ww2.sinaimg.cn/large/55fa5041gw1ehipp44z2kj201e01e3ya.jpg" };
	private static final String[] MINI_MALE_AVATAR = new String[] {
			"http://ww3.sinaimg.cn/large/55fa5041gw1ehi0zb4cgej201e01ea9u.jpg",
			"http://ww1.sinaimg.cn/large/55fa5041gw1ehi0zbq1fej201e01ewe9.jpg",
			"http://ww2.sinaimg.cn/large/55fa5041gw1ehi0zccrvgj201e01ea9u.jpg",
			"http://img.club.pchome.net/userLogo/54709/547089599.jpg",
			"http://ww3.sinaimg.cn/large/55fa5041gw1ehi0zdlh8xj201e01e3ya.jpg",
			"http://ww1.sinaimg.cn/large/55fa5041gw1ehi0ze9wv4j201e01e742.jpg",
			"http://ww4.sinaimg.cn/large/55fa5041gw1ehipp4jszmj201e01ewe9.jpg",
			"http://ww1.sinaimg.cn/large/55fa5041gw1ehipp5g6a8j201e01edfm.jpg",
			"http://ww2.sinaimg.cn/large/55fa5041gw1ehipp5po1fj201e01emwy.jpg",
			"http://ww4.sinaimg.cn/large/55fa5041gw1ehipp6c8nwj201e01e742.jpg" };

	/**
	 * Builds a new ReplyListResponse and sets none of its fields here.
	 */
	public static ReplyListResponse getComment(ReplyListRequest request) {
		return new ReplyListResponse();
	}

	public static List<String> getContentList(int number) {
		// Copies into a mutable list first, because shuffling the fixed-size list from
		// Arrays.asList would reorder the CONTENTS array itself.
		List<String> restFakeName = new LinkedList<String>(
				Arrays.asList(CONTENTS));
		Collections.shuffle(restFakeName);
		List<String> fakeNames = new LinkedList<String>();
		// Taking the first number items of a shuffled copy gives distinct texts; 3 yields three
		// different entries, zero or negative yields an empty list, and more than 24 makes get
		// throw IndexOutOfBoundsException.
		for (int i = 0; i < number; i++) {
			fakeNames.add(restFakeName.get(i));
		}
		return fakeNames;
	}

	public static String getDanceContent() {
		return "有一些大妈每天晚上开高音喇叭跳舞，小区有好多婴幼儿宝宝要休息，好多学生需要安静的环境学习。跟她们说了也没有用，隔天又照样我行我素";
	}

	/**
	 * Returns the canned topic list only when url contains the activity-topic endpoint string; for
	 * any other url the result is null.
	 */
	public static final Object getFakeData(String url, Object obj) {
		ActivityTopicListResponse activityTopicList = null;
		// TextUtils.indexOf returns -1 only when the endpoint string is absent, so a url with
		// extra query parameters appended still matches.
		if (TextUtils.indexOf(url, ServerConfig.getUrlActivityTopicList()) != -1) {
			activityTopicList = new ActivityTopicListResponse();
			activityTopicList.setResult(100);
			activityTopicList.setTid_next(0);
			// The topics list must exist before the adds below, since they go through getTopics().
			activityTopicList.setTopics(new ArrayList<Topic_Activity>());
			// Three topics are added in order with tids 1, 2 and 3 and hot values 333, 3434 and
			// 3434; each is a fresh Topic_Activity so entries do not share one object.
			Topic_Activity topic_activity = new Topic_Activity();
			topic_activity.setHot(333);
			topic_activity
					.setPic("http://g.hiphotos.baidu.com/image/pic/item/9825bc315c6034a850150186c9134954082376c5.jpg");
			topic_activity.setTid(1);
			activityTopicList.getTopics().add(topic_activity);
			topic_activity = new Topic_Activity();
			topic_activity.setHot(3434);
			topic_activity
					.setPic("http://d.hiphotos.baidu.com/image/pic/item/622762d0f703918f9b23f9c2533d269758eec4cc.jpg");
			topic_activity.setTid(2);
			activityTopicList.getTopics().add(topic_activity);
			topic_activity = new Topic_Activity();
			topic_activity.setHot(3434);
			topic_activity
					.setPic("http://f.hiphotos.baidu.com/image/pic/item/c75c10385343fbf267d81f24b27eca8064388fc5.jpg");
			topic_activity.setTid(3);
			activityTopicList.getTopics().add(topic_activity);
		}
		return activityTopicList;
	}

	public static String getMiniAvatarUrl(String uid) {
		// One random index serves both pools; randomInt receives 0 and length - 1, here 0 and 9.
		int random = RandomUtils.randomInt(0, MINI_MALE_AVATAR.length - 1);
		// Matching is exact and case-sensitive against nine names from NAMES; any other uid gets a
		// male avatar, and a null uid throws NullPointerException at compareTo.
		if (uid.compareTo("Lucy") == 0 || uid.compareTo("Amy") == 0
				|| uid.compareTo("Alice") == 0 || uid.compareTo("Kelly") == 0
				|| uid.compareTo("Lily") == 0 || uid.compareTo("Rose") == 0
				|| uid.compareTo("Eva") == 0 || uid.compareTo("Yuki") == 0
				|| uid.compareTo("Mary") == 0) {
			return MINI_FEMALE_AVATAR[random];
		} else {
			return MINI_MALE_AVATAR[random];
		}
	}

	/**
	 * Returns the internal array itself, so a caller writing into it changes what later calls see.
	 */
	public static String[] getMiniDanceImgArray() {
		return MINI_DANCE_IMAGES;
	}

	/**
	 * Plain array lookup, meant for indexes 0 to 16.
	 */
	public static String getMiniImg(int index) {
		return MINI_IMAGES[index];
	}

	public static String getMiniImg_KunMing() {
		return "http://ww3.sinaimg.cn/bmiddle/55fa5041gw1eihyrfem6hj205a05agly.jpg";
	}

	public static List<String> getNickNameList(int number) {
		// Same copy-then-shuffle as getContentList, over 18 names; asking for more than 18 throws
		// IndexOutOfBoundsException.
		List<String> restFakeName = new LinkedList<String>(Arrays.asList(NAMES));
		Collections.shuffle(restFakeName);
		List<String> fakeNames = new LinkedList<String>();
		for (int i = 0; i < number; i++) {
			fakeNames.add(restFakeName.get(i));
		}
		return fakeNames;
	}

	/**
	 * Also hands out the internal array rather than a copy.
	 */
	public static String[] getOriDanceImgArray() {
		return ORI_DANCE_IMAGES;
	}

	/**
	 * Builds a new ReplySubListResponse and sets none of its fields here.
	 */
	public static ReplySubListResponse getSubComment(ReplySubListRequest request) {
		return new ReplySubListResponse();
	}

	/**
	 * Maps an index drawn by getTitleIndexList to its text.
	 */
	public static String getTitle(int index) {
		return TITLES[index];
	}

	public static List<Integer> getTitleIndexList(int number) {
		// Shuffles indexes rather than titles so callers keep a number they can pass to getTitle;
		// drawing 5 gives five distinct values in 0 to 16, and more than 17 throws.
		List<Integer> restFakeName = new LinkedList<Integer>();
		for (int i = 0; i < TITLES.length; i++) {
			restFakeName.add(i);
		}
		Collections.shuffle(restFakeName);
		List<Integer> fakeNames = new LinkedList<Integer>();
		for (int i = 0; i < number; i++) {
			fakeNames.add(restFakeName.get(i));
		}
		return fakeNames;
	}

	/**
	 * Returns 0 to number - 1 in ascending order with no randomness; 3 gives [0, 1, 2], and zero
	 * or negative gives an empty list.
	 */
	public static List<Integer> getTopicIdList(int number) {
		List<Integer> ret = new ArrayList<Integer>();
		for (int i = 0; i < number; i++) {
			ret.add(i);
		}
		return ret;
	}

}
