/*
 * Part of the replacement for the app's server (see TruthServer): the accounts, topics, floors,
 * replies, favourites, notices, uploads and question bank it keeps while it runs, and the answer
 * to each route, computed from the request and this state.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ServerState {
    static final String HOST = "http://www.truthgame.example";
    /** The kinds of topic, by list/run's type (1, 2, 3). */
    static final List<String> TYPES = Arrays.asList("真心话", "大冒险", "无节操");
    private static final int ABSTRACT_LENGTH = 60;
    private static final int FIRST_REPLIES = 3;
    private static final Pattern FLASHATT = Pattern.compile("flashatt\\[(\\d+)]");

    /** An uploaded picture or avatar, served back under its name. */
    static class File {
        final String ext;
        final String type;
        final byte[] bytes;

        File(String originalName, byte[] bytes) {
            ext = originalName.contains(".") ? originalName.substring(originalName.lastIndexOf('.') + 1) : "jpg";
            this.type = "image/" + ("jpg".equals(ext) ? "jpeg" : ext);
            this.bytes = bytes;
        }
    }

    private static class User {
        int uid;
        String username;
        String password;
        String uhash = "";
        String gender = "0";
        String profile = "";
        String avatar;
        String qqOpenid;
        String wechatId;
    }

    /** A topic, a floor (a reply to the topic) or a reply to a floor. */
    private static class Post {
        int pid;
        Topic topic;
        Post floor;
        User author;
        String content;
        List<String> attaches = new ArrayList<>();
        String created;
        final List<Post> replies = new ArrayList<>();
    }

    private static class Topic {
        int tid;
        int type;
        String subject;
        Post first;
        long lastSeq;
        String lastTime;
        final List<Post> floors = new ArrayList<>();
    }

    private static class Notice {
        String type;
        Topic topic;
        Post floor;
        final Set<User> users = new LinkedHashSet<>();
        boolean read;
        long seq;
    }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final List<User> users = new ArrayList<>();
    private final List<Topic> topics = new ArrayList<>();
    private final Map<Integer, Post> posts = new LinkedHashMap<>();
    private final Map<User, List<Topic>> favourites = new LinkedHashMap<>();
    private final Map<User, List<Notice>> notices = new LinkedHashMap<>();
    private final Map<String, File> files = new LinkedHashMap<>();
    private final String bankVersion;
    private final List<Map<String, Object>> questions = new ArrayList<>();
    private int newestVersionCode = 1;
    private String newestUrl = HOST + "/download/true8.apk";
    private long seq;

    public ServerState() {
        String version = "";
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                ServerState.class.getResourceAsStream("questions.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (line.startsWith("version=")) {
                    version = line.substring("version=".length());
                } else if (line.contains("|")) {
                    Map<String, Object> q = new LinkedHashMap<>();
                    q.put("id", String.valueOf(questions.size() + 1));
                    q.put("content", line.substring(line.indexOf('|') + 1));
                    q.put("type", line.substring(0, line.indexOf('|')));
                    questions.add(q);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        bankVersion = version;
    }

    /** The build client/update offers; by default the app's own versionCode (1), so nothing newer. */
    public synchronized void setNewestBuild(int versionCode, String url) {
        newestVersionCode = versionCode;
        newestUrl = url;
    }

    synchronized File file(String name) {
        return files.get(name);
    }

    synchronized String answer(TruthServer.Request r) {
        String route = r.get("c") + "/" + r.get("a");
        if (!r.get("page").isEmpty() && number(r.get("page")) < 1) {
            return error("没有这一页");
        }
        switch (route) {
            case "game/version":
                return ok("data", map("version", bankVersion));
            case "game/db":
                return ok("data", questions);
            case "client/update":
                return ok("data", map("versioncode", String.valueOf(newestVersionCode), "url", newestUrl));
            case "list/latest":
                return page(r, "data", newestFirst(t -> true), this::brief);
            case "list/run":
                int type = number(r.get("type"));
                return page(r, "data", newestFirst(t -> t.type == type), this::brief);
            case "search/run":
                List<String> words = Arrays.asList(r.get("keywords").trim().split("\\s+"));
                return page(r, "data", newestFirst(t -> words.stream().allMatch(
                        w -> t.subject.contains(w) || t.first.content.contains(w))), this::brief);
            case "space/run":
                int spaceuid = number(r.get("spaceuid"));
                return page(r, "data", newestFirst(t -> t.first.author.uid == spaceuid), this::brief);
            case "read/run":
                return read(r);
            case "read/replylist":
                return replyList(r);
            case "user/dologin":
                return login(r);
            case "user/doreg":
                return register(r);
            case "user/qqlogin":
                return thirdLogin(r.get("openid"), true);
            case "user/wechatlogin":
                // No WeChat server to trade the code with: the code stands for the WeChat account.
                return thirdLogin(r.get("code"), false);
            default:
                User user = userOf(r);
                if (user == null) {
                    return error("请先登录");
                }
                return asUser(route, user, r);
        }
    }

    private String asUser(String route, User user, TruthServer.Request r) {
        switch (route) {
            case "post/attach":
                return attach(r);
            case "post/doadd":
                return addTopic(user, r);
            case "post/doreply":
                return reply(user, r);
            case "like/dolike":
                return like(user, r);
            case "like/run":
                List<Topic> liked = new ArrayList<>(favourites.getOrDefault(user, new ArrayList<>()));
                Collections.reverse(liked);
                return page(r, "data", liked, this::brief);
            case "mypost/run":
                return page(r, "data", newestFirst(t -> t.first.author == user), this::brief);
            case "notice/unreads":
                long unread = notices.getOrDefault(user, new ArrayList<>()).stream().filter(n -> !n.read).count();
                return ok("nums", String.valueOf(unread));
            case "notice/run":
                return noticeList(user, r);
            case "my/run":
                return ok("data", map("uid", String.valueOf(user.uid), "username", user.username,
                        "avatar", user.avatar, "gender", "1".equals(user.gender) ? "女" : "男", "profile", user.profile));
            case "my/avatar":
                if (r.files.isEmpty()) {
                    return error("请选择头像");
                }
                user.avatar = store(r.files.get(0), "avatar");
                return ok("avatar", user.avatar);
            case "my/gender":
                if (!"0".equals(r.get("gender")) && !"1".equals(r.get("gender"))) {
                    return error("性别参数错误");
                }
                user.gender = r.get("gender");
                return ok();
            case "my/username":
                return rename(user, r.get("username"));
            case "my/password":
                return password(user, r);
            case "my/profile":
                user.profile = r.get("profile");
                return ok();
            default:
                return error("未知接口");
        }
    }

    // ---- accounts ----

    private User userOf(TruthServer.Request r) {
        User user = users.stream().filter(u -> String.valueOf(u.uid).equals(r.get("uid"))).findFirst().orElse(null);
        if (user == null || user.uhash.isEmpty()) {
            return null;
        }
        return md5(r.get("c") + r.get("a") + user.uhash).equals(r.get("token")) ? user : null;
    }

    private User byName(String name) {
        return users.stream().filter(u -> u.username.equals(name)).findFirst().orElse(null);
    }

    private User newUser(String name, String password) {
        User user = new User();
        user.uid = users.size() + 1;
        user.username = name;
        user.password = password;
        users.add(user);
        return user;
    }

    private String login(TruthServer.Request r) {
        User user = byName(r.get("user"));
        if (user == null || user.password == null || !user.password.equals(r.get("pwd"))) {
            return error("用户名或密码错误");
        }
        return loggedIn(user, false);
    }

    private String register(TruthServer.Request r) {
        String name = r.get("username").trim();
        if (name.isEmpty()) {
            return error("用户名不能为空");
        }
        if (r.get("password").isEmpty()) {
            return error("密码不能为空");
        }
        if (byName(name) != null) {
            return error("用户名已存在");
        }
        return loggedIn(newUser(name, r.get("password")), true);
    }

    private String thirdLogin(String accountId, boolean qq) {
        if (accountId.isEmpty()) {
            return error("授权失败");
        }
        User user = users.stream().filter(u -> accountId.equals(qq ? u.qqOpenid : u.wechatId)).findFirst().orElse(null);
        boolean created = user == null;
        if (created) {
            user = newUser((qq ? "QQ用户" : "微信用户") + (users.size() + 1), null);
            if (qq) {
                user.qqOpenid = accountId;
            } else {
                user.wechatId = accountId;
            }
        }
        return loggedIn(user, created);
    }

    private String loggedIn(User user, boolean created) {
        user.uhash = new BigInteger(128, random).toString(16);
        return ok("uhash", user.uhash, "uinfo", map("uid", String.valueOf(user.uid), "username", user.username,
                "avatar", user.avatar, "usersig", md5(user.uid + user.uhash), "isnew", created ? "1" : "0"));
    }

    private String rename(User user, String name) {
        if (name.trim().isEmpty()) {
            return error("昵称不能为空");
        }
        User owner = byName(name);
        if (owner != null && owner != user) {
            return error("昵称已被使用");
        }
        user.username = name;
        return ok();
    }

    private String password(User user, TruthServer.Request r) {
        if (user.password != null && !user.password.equals(r.get("oldPwd"))) {
            return error("原密码错误");
        }
        if (r.get("newPwd").isEmpty()) {
            return error("新密码不能为空");
        }
        if (!r.get("newPwd").equals(r.get("rePwd"))) {
            return error("两次输入的密码不一致");
        }
        user.password = r.get("newPwd");
        return ok();
    }

    // ---- topics, floors and replies ----

    private String attach(TruthServer.Request r) {
        if (r.files.isEmpty()) {
            return error("请选择图片");
        }
        List<Map<String, Object>> data = new ArrayList<>();
        for (File file : r.files) {
            String url = store(file, "attach");
            data.add(map("aid", url.substring(url.lastIndexOf('/') + 1, url.lastIndexOf('.')), "url", url));
        }
        return ok("data", data);
    }

    private String store(File file, String folder) {
        String name = (files.size() + 1) + "." + file.ext;
        files.put(name, file);
        return HOST + "/" + folder + "/" + name;
    }

    /** The pictures a post names: flashatt[AID] keys, or flashatt as a JSON list of {aid}. */
    private List<String> attaches(TruthServer.Request r) {
        List<String> aids = new ArrayList<>();
        for (String key : r.params.keySet()) {
            Matcher m = FLASHATT.matcher(key);
            if (m.matches()) {
                aids.add(m.group(1));
            }
        }
        if (!r.get("flashatt").isEmpty()) {
            JsonElement list = JsonParser.parseString(r.get("flashatt"));
            if (list.isJsonArray()) {
                for (JsonElement item : (JsonArray) list) {
                    aids.add(item.getAsJsonObject().get("aid").getAsString());
                }
            }
        }
        List<String> urls = new ArrayList<>();
        for (String aid : aids) {
            files.keySet().stream().filter(n -> n.startsWith(aid + ".")).findFirst()
                    .ifPresent(n -> urls.add(HOST + "/attach/" + n));
        }
        return urls;
    }

    private Post newPost(User author, String content, List<String> attaches) {
        Post post = new Post();
        post.pid = posts.size() + 1;
        post.author = author;
        post.content = content;
        post.attaches = attaches;
        post.created = now();
        posts.put(post.pid, post);
        return post;
    }

    private String addTopic(User user, TruthServer.Request r) {
        int type = TYPES.indexOf(r.get("topictype")) + 1;
        if (type == 0) {
            return error("请选择话题类型");
        }
        if (r.get("atc_title").trim().isEmpty()) {
            return error("标题不能为空");
        }
        if (r.get("atc_content").trim().isEmpty()) {
            return error("内容不能为空");
        }
        Topic topic = new Topic();
        topic.tid = topics.size() + 1;
        topic.type = type;
        topic.subject = r.get("atc_title");
        topic.first = newPost(user, r.get("atc_content"), attaches(r));
        topic.first.topic = topic;
        touch(topic);
        topics.add(topic);
        return ok("tid", String.valueOf(topic.tid));
    }

    private Topic topic(String tid) {
        int id = number(tid);
        return id >= 1 && id <= topics.size() ? topics.get(id - 1) : null;
    }

    private String reply(User user, TruthServer.Request r) {
        Topic topic = topic(r.get("tid"));
        if (topic == null) {
            return error("帖子不存在");
        }
        if (r.get("atc_content").trim().isEmpty()) {
            return error("回复内容不能为空");
        }
        Post floor = r.get("pid").isEmpty() ? null : posts.get(number(r.get("pid")));
        if (floor != null && (floor.topic != topic || floor.floor != null || floor == topic.first)) {
            return error("楼层不存在");
        }
        Post post = newPost(user, r.get("atc_content"), attaches(r));
        post.topic = topic;
        post.floor = floor;
        if (floor == null) {
            topic.floors.add(post);
            notify(topic.first.author, user, "threadreply", topic, null);
        } else {
            floor.replies.add(post);
            notify(floor.author, user, "postreply", topic, floor);
        }
        touch(topic);
        return ok();
    }

    private void touch(Topic topic) {
        topic.lastSeq = ++seq;
        topic.lastTime = now();
    }

    private String like(User user, TruthServer.Request r) {
        Topic topic = topic(r.get("fromid"));
        if (topic == null) {
            return error("帖子不存在");
        }
        List<Topic> liked = favourites.computeIfAbsent(user, u -> new ArrayList<>());
        if (liked.contains(topic)) {
            return error("已经收藏过了");
        }
        liked.add(topic);
        return ok();
    }

    private List<Topic> newestFirst(Predicate<Topic> filter) {
        List<Topic> list = new ArrayList<>();
        topics.stream().filter(filter).forEach(list::add);
        list.sort((a, b) -> Long.compare(b.lastSeq, a.lastSeq));
        return list;
    }

    private String read(TruthServer.Request r) {
        Topic topic = topic(r.get("tid"));
        if (topic == null) {
            return error("帖子不存在");
        }
        List<Post> thread = new ArrayList<>();
        thread.add(topic.first);
        thread.addAll(topic.floors);
        Map<String, Object> answer = pageOf(r, "reads", thread, this::detail);
        answer.put("replies", topic.floors.size());
        answer.put("forum", map("topic_type_name", TYPES.get(topic.type - 1)));
        return json(answer);
    }

    private String replyList(TruthServer.Request r) {
        Post floor = posts.get(number(r.get("pid")));
        Topic topic = topic(r.get("tid"));
        if (floor == null || topic == null || floor.topic != topic || floor.floor != null) {
            return error("楼层不存在");
        }
        Map<String, Object> answer = pageOf(r, "replydb", floor.replies, this::base);
        answer.put("reply", base(floor));
        return json(answer);
    }

    // ---- notices ----

    /** One notice per topic or floor of the owner's, naming each user who replied there. */
    private void notify(User owner, User from, String type, Topic topic, Post floor) {
        if (owner == from) {
            return;
        }
        List<Notice> list = notices.computeIfAbsent(owner, u -> new ArrayList<>());
        Notice notice = list.stream().filter(n -> n.topic == topic && n.floor == floor).findFirst().orElse(null);
        if (notice == null) {
            notice = new Notice();
            notice.type = type;
            notice.topic = topic;
            notice.floor = floor;
            list.add(notice);
        }
        notice.users.add(from);
        notice.read = false;
        notice.seq = ++seq;
    }

    private String noticeList(User user, TruthServer.Request r) {
        List<Notice> list = new ArrayList<>(notices.getOrDefault(user, new ArrayList<>()));
        list.sort((a, b) -> Long.compare(b.seq, a.seq));
        return json(pageOf(r, "data", list, n -> {
            n.read = true;
            List<Map<String, Object>> who = new ArrayList<>();
            for (User u : n.users) {
                who.add(map("uid", String.valueOf(u.uid), "username", u.username, "avatar", u.avatar));
            }
            return map("type", n.type, "thread_id", String.valueOf(n.topic.tid),
                    "rpid", n.floor == null ? "" : String.valueOf(n.floor.pid), "thread_title", n.topic.subject,
                    "post_title", n.floor == null ? "" : n.floor.content, "reply_user", who);
        }));
    }

    // ---- shapes ----

    private Map<String, Object> base(Post post) {
        return map("tid", String.valueOf(post.topic.tid), "pid", String.valueOf(post.pid), "fid", "2",
                "subject", post.topic.subject, "content", post.content, "created_usergender", post.author.gender,
                "created_userid", String.valueOf(post.author.uid), "created_username", post.author.username,
                "created_useravatar", post.author.avatar, "replies", String.valueOf(post.replies.size()),
                "created_time", post.created, "attaches", post.attaches);
    }

    private Map<String, Object> brief(Topic topic) {
        Map<String, Object> brief = base(topic.first);
        brief.remove("content");
        brief.remove("fid");
        String text = topic.first.content;
        brief.put("abstract", text.length() > ABSTRACT_LENGTH ? text.substring(0, ABSTRACT_LENGTH) : text);
        brief.put("replies", String.valueOf(topic.floors.size()));
        brief.put("topped", "0");
        brief.put("digest", "0");
        brief.put("lastpost_time", topic.lastTime);
        return brief;
    }

    private Map<String, Object> detail(Post post) {
        Map<String, Object> detail = base(post);
        detail.put("replies", String.valueOf(post == post.topic.first ? post.topic.floors.size() : post.replies.size()));
        detail.put("lastpost_time", post.topic.lastTime);
        List<Map<String, Object>> first = new ArrayList<>();
        if (post != post.topic.first) {
            post.replies.stream().limit(FIRST_REPLIES).forEach(p -> first.add(base(p)));
        }
        detail.put("replylist", first);
        return detail;
    }

    // ---- answers ----

    private <T> String page(TruthServer.Request r, String key, List<T> items, Function<T, Object> shape) {
        return json(pageOf(r, key, items, shape));
    }

    /**
     * Page r.page (from 1; answer() refuses a lower one) of r.perpage (10 when absent) items, and
     * whether a further page exists.
     */
    private <T> Map<String, Object> pageOf(TruthServer.Request r, String key, List<T> items,
                                           Function<T, Object> shape) {
        int page = Math.max(1, number(r.get("page")));
        int perpage = number(r.get("perpage")) > 0 ? number(r.get("perpage")) : 10;
        int from = Math.min(items.size(), (page - 1) * perpage);
        int to = Math.min(items.size(), from + perpage);
        List<Object> shown = new ArrayList<>();
        for (T item : items.subList(from, to)) {
            shown.add(shape.apply(item));
        }
        Map<String, Object> answer = map("error_code", 0, "error_msg", "");
        answer.put(key, shown);
        answer.put("nextpage", to < items.size() ? 1 : 0);
        return answer;
    }

    private String ok(Object... pairs) {
        Map<String, Object> answer = map("error_code", 0, "error_msg", "");
        answer.putAll(map(pairs));
        return json(answer);
    }

    private String error(String message) {
        return json(map("error_code", 1, "error_msg", message));
    }

    private String json(Object value) {
        return gson.toJson(value);
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    /** Lower-case hex MD5, as the app's tokens are made. */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
