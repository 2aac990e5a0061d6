/*
 * Checks, against StubServer and raw local sockets, the HTTP rules the SDK's jobs depend on.
 * SolsavioHttp.request turns a reply into the model named by discover and otherwise returns the
 * body text. MapEncode form-encodes parameters in insertion order, and the client reads unsized
 * bodies and sends cookies back. The domain getters of GRSDK follow setBackup. passport and get
 * build a Requset for the shared SolsavioHttp singleton, and reply builds the raw bytes that
 * bareServer's sockets send. GRSDK is one shared instance, so the domain test swaps its domainInfo
 * and restores it, with the backup flag, in finally.
 */
package com.solsavio.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.solsavio.game.sdk.GRSDK;
import com.solsavio.game.sdk.GRSDKDomain;
import com.solsavio.game.sdk.plugin.SolsavioHttp;
import com.solsavio.sdk.net.Requset;
import com.solsavio.sdk.net.model.GiftFragmentJBean;
import com.solsavio.sdk.net.model.HistoryLoginResult;
import com.solsavio.sdk.net.model.KfAddress;
import com.solsavio.sdk.net.model.LoginReturn;
import com.solsavio.sdk.net.model.MsgFragmentJBean;
import com.solsavio.sdk.net.utilss.MapEncode;
import com.solsavio.stubs.StubServer;

import org.json.JSONException;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.DeflaterOutputStream;

/**
 * Rules the jobs rest on in the classes of com.solsavio.game.sdk, com.solsavio.sdk.net and
 * com.solsavio.statistics: replies into models (JsonUtility / ReflectionUtils as Requset.discover
 * uses them, lists included), form parameters (MapEncode as GRHttpUtilitySDK sends them), how
 * GRHttpUtilitySDK reads replies and sends cookies back, and the switch to the backup domains.
 */
public class CoreRulesTest extends AppJobTestCase {

    /**
     * Reads the primary domain at call time, so the request goes wherever GRSDK's current
     * domainInfo and backup flag point. The do= value in params picks which reply StubServer
     * sends.
     */
    private static Object passport(String params, Class<?> model) throws Exception {
        return SolsavioHttp.getInstance().request(new Requset().post()
                .url(GRSDK.getInstance().getDomain() + "/user/sdk_passport.php").params(params).discover(model));
    }

    @Test
    public void repliesBecomeModelsListsIncluded() throws Exception {
        LoginReturn login = (LoginReturn) passport("do=login&uname=demo01&pwd=123456", LoginReturn.class);
        assertEquals(1, login.getRet());
        assertEquals("1001", login.getUid());
        HistoryLoginResult history = (HistoryLoginResult) passport("do=getuuid", HistoryLoginResult.class);
        // The element is read through getU, so it must be a typed item, not a raw map: with erased
        // generics a map here would fail with a ClassCastException at this call.
        assertEquals(StubServer.DEMO_USER, history.getData().get(0).getU());
        GiftFragmentJBean gifts = (GiftFragmentJBean) passport("do=gamecode&username=demo01", GiftFragmentJBean.class);
        assertEquals(2, gifts.getData().size());
        // Index 1 shows that parsing goes past the first element and fills both a string field and
        // an int field of each item.
        assertEquals("102", gifts.getData().get(1).getHd());
        assertEquals(1, gifts.getData().get(1).getIs_bp());
        MsgFragmentJBean notices = (MsgFragmentJBean) passport("do=notice&username=demo01", MsgFragmentJBean.class);
        assertEquals("维护公告", notices.getData().get(1).getTitle());
        assertEquals(0, notices.getData().get(1).getRead());

        // A reply that is not JSON, to a typed request, is a parse error.
        assertThrows(JSONException.class, () -> SolsavioHttp.getInstance().request(new Requset().post()
                .url(GRSDK.getInstance().getDomain() + "/user/state.php").params("do=login").discover(KfAddress.class)));
    }

    @Test
    public void formParamsReachTheServerIntact() throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("game_id", "1001");
        params.put("note", "a b&c=d+中");
        // Worked: a space becomes +, & becomes %26, = becomes %3D, + becomes %2B, and the CJK
        // character becomes its three UTF-8 bytes. The LinkedHashMap keeps game_id first, so an
        // exact string compare is possible.
        assertEquals("game_id=1001&note=a+b%26c%3Dd%2B%E4%B8%AD", MapEncode.getFormatParams(params));
        String url = GRSDK.getInstance().getDomainTj() + "/tongji.php";
        // One GET and one POST, so the parameters are decoded back both from the query string and
        // from the request body.
        SolsavioHttp.getInstance().request(new Requset().get().url(url).params(params));
        SolsavioHttp.getInstance().request(new Requset().post().url(url).params(params));
        // A null second argument takes every request to that path. Map equality ignores entry
        // order, so each decoded request only has to hold the same pairs.
        List<Map<String, String>> received = server.requests("/tongji.php", null);
        assertEquals(Arrays.asList(params, params), received);
    }

    /**
     * Builds a whole HTTP/1.1 200 reply. Each header in headers must end with CRLF, and the blank
     * line ends the head. Connection: close with no Content-Length, unless headers gives one,
     * leaves end of stream as the only end of the body.
     */
    private static byte[] reply(String headers, byte[] body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(("HTTP/1.1 200 OK\r\n" + headers + "Connection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.writeBytes(body);
        return out.toByteArray();
    }

    private static Object get(ServerSocket server) throws Exception {
        return SolsavioHttp.getInstance().request(new Requset().get()
                .url("http://127.0.0.1:" + server.getLocalPort() + "/api").params("a=1"));
    }

    @Test
    public void bodyWithoutLengthIsReadWholeAndCookiesGoBackAsPairs() throws Exception {
        List<String> heads = new CopyOnWriteArrayList<>();
        // The newlines stay in the expected text, so a client that read line by line and dropped
        // line ends would not match.
        String body = "{\n  \"ret\": 1\n}";
        // Two Set-Cookie headers with path and HttpOnly attributes; only their name=value pairs
        // may come back.
        try (ServerSocket bare = bareServer(heads, head -> reply("Set-Cookie: sid=7; path=/; HttpOnly\r\n"
                + "Set-Cookie: lang=zh; path=/\r\n", body.getBytes(StandardCharsets.UTF_8)))) {
            // The first call receives the cookies. The head of the next call, heads.get(1), must
            // carry both of them in one Cookie header.
            assertEquals(body, get(bare));
            get(bare);
            // The JDK's header map lists the cookies in either order.
            assertTrue(heads.get(1), heads.get(1).matches("(?s).*\nCookie: (sid=7; lang=zh|lang=zh; sid=7)\n.*"));
        }
    }

    @Test
    public void noEncodingIsAskedForThatCannotBeRead() throws Exception {
        ByteArrayOutputStream deflated = new ByteArrayOutputStream();
        // Closing the stream in try finishes the deflate data before its bytes are used as a body.
        try (DeflaterOutputStream z = new DeflaterOutputStream(deflated)) {
            z.write("ok".getBytes(StandardCharsets.UTF_8));
        }
        // The server compresses with deflate whenever the request accepts it.
        try (ServerSocket bare = bareServer(new ArrayList<>(), head -> head.matches("(?is).*\naccept-encoding:[^\n]*deflate.*")
                ? reply("Content-Encoding: deflate\r\n", deflated.toByteArray())
                : reply("Content-Length: 2\r\n", "ok".getBytes(StandardCharsets.UTF_8)))) {
            // Whichever branch the server takes, the result must be "ok": a client that offers
            // deflate must also inflate the body.
            assertEquals("ok", get(bare));
        }
    }

    @Test
    public void backupFlagSwitchesEveryDomainGetter() {
        GRSDK sdk = GRSDK.getInstance();
        // Each of these keys gets a primary and a _BACKUP value; getDomainTj is checked through
        // DOMAIN_TJ_BACKUP alone.
        List<String> keys = Arrays.asList("DOMAIN", "DOMAINS", "DOMAIN_PAY", "DOMAIN_MSDK", "DOMAIN_H5", "DOMAIN_H5S");
        Map<String, String> domains = new HashMap<>();
        for (String key : keys) {
            domains.put(key, "http://main/" + key);
            domains.put(key + "_BACKUP", "http://backup/" + key);
        }
        // Without its primary key a domain stays "" even with a backup.
        domains.put("DOMAIN_TJ_BACKUP", "http://backup/DOMAIN_TJ");
        // GRSDK is a singleton shared with other tests, so its domainInfo is saved here and put
        // back in finally.
        GRSDKDomain saved = sdk.domainInfo;
        sdk.domainInfo = new GRSDKDomain(domains);
        try {
            sdk.setBackup(false);
            assertEquals(urls("http://main/", keys), domainsNow(sdk));
            sdk.setBackup(true);
            assertEquals(urls("http://backup/", keys), domainsNow(sdk));
            // The removal is made on the map already handed to GRSDKDomain, and the next assert
            // expects the getter to see it. With backup on, an absent backup gives "" rather than
            // the primary.
            domains.remove("DOMAIN_PAY_BACKUP");
            assertEquals("", sdk.getDomainPay());
            assertEquals(259200000L, sdk.getSolsavioBackupTime());
        } finally {
            sdk.domainInfo = saved;
            sdk.setBackup(false);
        }
    }

    /**
     * Worked: for the main host it gives the host followed by each key, DOMAIN through DOMAIN_H5S,
     * then "" for the TJ domain, whose primary key is never set.
     */
    private static List<String> urls(String host, List<String> keys) {
        List<String> list = new ArrayList<>();
        keys.forEach(k -> list.add(host + k));
        list.add("");
        return list;
    }

    /**
     * The getter order matches keys, with getDomainTj last to line up with the trailing "" from
     * urls.
     */
    private static List<String> domainsNow(GRSDK sdk) {
        return Arrays.asList(sdk.getDomain(), sdk.getDomains(), sdk.getDomainPay(), sdk.getDomainMsdk(),
                sdk.getDomainH5(), sdk.getDomainH5s(), sdk.getDomainTj());
    }
}
