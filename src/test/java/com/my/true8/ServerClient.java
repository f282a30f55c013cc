/*
 * Calls the app's server over HTTP the way the app does, so tests can set up accounts, topics,
 * replies, likes and pictures before a screen opens. register or login posts form fields and wraps
 * the returned uid and uhash. Each later call signs itself with token, a hash built from the
 * controller, action and uhash. Every reply passes through answer, which turns a nonzero
 * error_code into an IOException.
 */
package com.my.true8;

import android.content.Context;

import com.google.gson.JsonObject;
import com.my.true8.model.ConstantValue;
import com.my.true8.util.SPUtils;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.server.ServerState;

/**
 * Another user of the app's server, for the state a test starts from: it registers and posts
 * as the app does, through the proxy settings the ServerRule set.
 */
public class ServerClient {
    /**
     * HOST already carries a query string, so every route starts with an ampersand and is simply
     * appended.
     */
    private static final String HOST = "http://www.truthgame.example/client.php?m=client&os=1";

    public final String uid;
    public final String name;
    private final String uhash;

    private ServerClient(String uid, String name, String uhash) {
        this.uid = uid;
        this.name = name;
        this.uhash = uhash;
    }

    /**
     * A reply without uinfo.uid or uhash makes the Gson lookups below throw a NullPointerException
     * rather than an IOException.
     */
    public static ServerClient register(String name, String password) throws IOException {
        JsonObject answer = post("&c=user&a=doreg", "username", name, "password", password);
        return new ServerClient(answer.getAsJsonObject("uinfo").get("uid").getAsString(), name,
                answer.get("uhash").getAsString());
    }

    public static ServerClient login(String name, String password) throws IOException {
        // Login uses the field names user and pwd, not the username and password that registration
        // sends.
        JsonObject answer = post("&c=user&a=dologin", "user", name, "pwd", password);
        return new ServerClient(answer.getAsJsonObject("uinfo").get("uid").getAsString(), name,
                answer.get("uhash").getAsString());
    }

    /** Makes this account the app's login, as a login kept from an earlier start is. */
    public ServerClient signInApp(Context context) {
        // Sets both the stored preferences and the static fields, so code reading either one sees
        // this account.
        SPUtils.put(context, "uid", uid);
        SPUtils.put(context, "uhash", uhash);
        ConstantValue.uid = uid;
        ConstantValue.uhash = uhash;
        return this;
    }

    /** Posts a topic of a kind (真心话, 大冒险, 无节操) and returns its tid. */
    public String addTopic(String kind, String title, String content) throws IOException {
        // The forum id is always 2, and the token pairs the post controller with the doadd action.
        return post("&c=post&a=doadd", "fid", "2", "topictype", kind, "atc_title", title, "atc_content", content,
                "uid", uid, "token", token("post", "doadd")).get("tid").getAsString();
    }

    /** Replies to a topic (a new floor) or, with a floor's pid, to that floor. */
    public void reply(String tid, String pid, String content) throws IOException {
        // The pid goes through URLEncoder like every value, so it must not be null.
        post("&c=post&a=doreply", "tid", tid, "pid", pid, "atc_content", content, "uid", uid,
                "token", token("post", "doreply"));
    }

    public void like(String tid) throws IOException {
        post("&c=like&a=dolike", "fromid", tid, "uid", uid, "token", token("like", "dolike"));
    }

    /** Uploads a picture as post/attach does and returns the URL the server serves it at. */
    public String upload(File picture) throws IOException {
        // The boundary must not occur in the picture's bytes, or the server would split the body
        // wrongly.
        String boundary = "----picture";
        HttpURLConnection conn = (HttpURLConnection) new URL(HOST + "&c=post&a=attach").openConnection();
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = conn.getOutputStream()) {
            // The text fields come first, then the file part, then the closing boundary with its
            // trailing dashes.
            for (String[] field : new String[][]{{"uid", uid}, {"token", token("post", "attach")}}) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field[0] + "\"\r\n\r\n"
                        + field[1] + "\r\n").getBytes(StandardCharsets.UTF_8));
            }
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                    + picture.getName() + "\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(Files.readAllBytes(picture.toPath()));
            out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        }
        // Reads the url of the first element of the reply's data array.
        return answer(conn).getAsJsonArray("data").get(0).getAsJsonObject().get("url").getAsString();
    }

    private String token(String c, String a) {
        // For example, token("post", "doreply") hashes the string postdoreply followed by uhash.
        return ServerState.md5(c + a + uhash);
    }

    /**
     * pairs alternates names and values; an odd count throws at pairs[i + 1]. For example, "user",
     * "a b", "pwd", "x" gives the body user=a+b&pwd=x.
     */
    private static JsonObject post(String route, String... pairs) throws IOException {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(pairs[i]).append('=')
                    .append(URLEncoder.encode(pairs[i + 1], StandardCharsets.UTF_8));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(HOST + route).openConnection();
        // Turning on output makes HttpURLConnection send a POST.
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return answer(conn);
    }

    private static JsonObject answer(HttpURLConnection conn) throws IOException {
        // getInputStream throws an IOException on an HTTP error status, before any JSON is parsed.
        try (InputStream in = conn.getInputStream()) {
            JsonObject answer = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject();
            // An error_code of 0 means success; a reply without the field fails here with a
            // NullPointerException.
            if (answer.get("error_code").getAsInt() != 0) {
                throw new IOException(answer.get("error_msg").getAsString());
            }
            return answer;
        }
    }
}
