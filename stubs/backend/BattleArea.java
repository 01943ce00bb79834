/*
 * Part of the stand-in backend (see BackendServer): the daily red-packet battle (抢红包大作战):
 * the battles around today (active), the balance to attend with (payInfo), attending tomorrow's
 * battle with a stake (attendActive) and a user's battle record (activeLog).
 */
package backend;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * One battle a day. A user stakes 1 to 10 yuan on tomorrow's battle, from the balance or by
 * WeChat pay. On the battle's day those who grab more than 50 packets before 20:00 succeed
 * (BattleRulesActivity's rule 2); then the battle is settled: the successful share the whole
 * pool in proportion to their stakes, paid into their balances, and the others lose theirs.
 */
public class BattleArea implements BackendServer.Area
{
    public static final int GRABS_TO_WIN = 51;
    static final LocalTime END = LocalTime.of(20, 0);
    static final int PAGE_SIZE = 10;
    /** The day of battle number 1. */
    static final LocalDate FIRST_DAY = LocalDate.of(2018, 1, 1);
    /** The WeChat app id the app registers with (BaseApp), and its merchant. */
    static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    static final String WECHAT_PARTNER_ID = "wyredpacket";
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    @Override
    public void register(BackendServer server)
    {
        server.on("active", BattleArea::active);
        server.on("payInfo", BattleArea::payInfo);
        server.on("attendActive", BattleArea::attend);
        server.on("activeLog", BattleArea::log);
    }

    /** The battle of this day, made when first asked for. */
    public static Store.Battle battle(Store store, LocalDate day)
    {
        int id = (int) ChronoUnit.DAYS.between(FIRST_DAY, day) + 1;
        return store.battles.computeIfAbsent(id, key ->
        {
            Store.Battle battle = new Store.Battle();
            battle.id = key;
            battle.day = day;
            battle.end = day.atTime(END);
            return battle;
        });
    }

    private static Reply active(Request request, Store store)
    {
        Store.User user = store.user(request.intParam("uid", 0));
        if (user == null)
        {
            return Reply.error("404", "用户不存在");
        }
        LocalDate today = LocalDate.now();
        Store.Battle yesterday = battle(store, today.minusDays(1));
        Store.Battle current = battle(store, today);
        Store.Battle tomorrow = battle(store, today.plusDays(1));
        settle(store);

        Map<String, Object> data = new LinkedHashMap<>();
        data.put("showInfo", showInfo(store, user));

        Map<String, Object> todayJson = card(store, current, user);
        Store.Attend mine = find(current.attends, user.uid);
        int grabs = mine == null ? 0 : grabs(store, current, user.uid);
        todayJson.put("status", mine == null ? 0 : current.settled ? (mine.succeeded ? 2 : 3) : grabs >= GRABS_TO_WIN ? 2 : 1);
        todayJson.put("remain_num", Math.max(0, GRABS_TO_WIN - grabs));
        todayJson.put("end_time", current.end.format(TIME));
        data.put("today", todayJson);
        data.put("tomorrow", card(store, tomorrow, user));

        Map<String, Object> yesterdayJson = new LinkedHashMap<>();
        List<Store.Attend> winners = new ArrayList<>();
        for (Store.Attend attend : yesterday.attends)
        {
            if (attend.succeeded)
            {
                winners.add(attend);
            }
        }
        winners.sort((a, b) -> Double.compare(b.payout, a.payout));
        List<Map<String, Object>> ranking = new ArrayList<>();
        for (Store.Attend winner : winners)
        {
            Store.User who = store.user(winner.uid);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("icon", who.headimgurl);
            row.put("name", who.nickname);
            row.put("money", money(winner.payout));
            ranking.add(row);
        }
        yesterdayJson.put("num", String.valueOf(yesterday.id));
        yesterdayJson.put("success_num", winners.size());
        yesterdayJson.put("fail_num", yesterday.attends.size() - winners.size());
        yesterdayJson.put("list", ranking);
        data.put("yesterday", yesterdayJson);
        return Reply.ok(data);
    }

    /** The fields today's and tomorrow's cards share. */
    private static Map<String, Object> card(Store store, Store.Battle battle, Store.User user)
    {
        double pool = 0;
        List<String> headers = new ArrayList<>();
        for (Store.Attend attend : battle.attends)
        {
            pool += attend.money;
            headers.add(store.user(attend.uid).headimgurl);
        }
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", battle.id);
        json.put("num", String.valueOf(battle.id));
        json.put("money", money(pool));
        json.put("total_people", battle.attends.size());
        json.put("is_attend", find(battle.attends, user.uid) != null);
        json.put("user_header", headers);
        return json;
    }

    /** The result of the user's latest settled battle, once: is_show 1 the first time it is asked for. */
    private static Map<String, Object> showInfo(Store store, Store.User user)
    {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("is_show", 0);
        Store.Battle latest = null;
        for (Store.Battle battle : store.battles.values())
        {
            if (battle.settled && find(battle.attends, user.uid) != null && (latest == null || battle.id > latest.id))
            {
                latest = battle;
            }
        }
        Store.Attend mine = latest == null ? null : find(latest.attends, user.uid);
        if (mine != null && !mine.shown)
        {
            mine.shown = true;
            json.put("is_show", 1);
            json.put("status", mine.succeeded ? 2 : 3);
            json.put("active_num", String.valueOf(latest.id));
            json.put("money", money(mine.money));
            json.put("inc_money", money(mine.payout - mine.money));
        }
        return json;
    }

    private static Reply payInfo(Request request, Store store)
    {
        Store.User user = store.user(request.intParam("uid", 0));
        if (user == null)
        {
            return Reply.error("404", "用户不存在");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("remain_money", user.balance);
        return Reply.ok(data);
    }

    /**
     * pay_type 1 takes the stake from the balance (is_attend false when it is too small);
     * pay_type 2 orders a WeChat payment and answers what the app hands to WeChat; the stake counts
     * once WeChat's notice says it is paid (SendArea's payNotify).
     */
    private static Reply attend(Request request, Store store) throws Exception
    {
        Store.User user = store.user(request.intParam("uid", 0));
        Store.Battle battle = store.battles.get(request.intParam("active_id", 0));
        double money;
        try
        {
            money = Double.parseDouble(request.param("money", ""));
        } catch (NumberFormatException e)
        {
            money = 0;
        }
        if (user == null || battle == null || money <= 0)
        {
            return Reply.error("400", "参数错误");
        }
        if (!battle.day.isAfter(LocalDate.now()) || find(battle.attends, user.uid) != null)
        {
            return Reply.error("403", "不能报名这一期");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        if ("1".equals(request.param("pay_type", "")))
        {
            boolean paid = user.balance >= money;
            if (paid)
            {
                user.balance -= money;
                battle.attends.add(new Store.Attend(user.uid, money));
            }
            data.put("is_attend", paid);
            return Reply.ok(data);
        }
        // The prepayid is made here from a random UUID, whereas in WeChat Pay the app's prepayid
        // is issued by WeChat's unified-order call, so WeChat itself would not know this one; only
        // this stub's store records it, in battle.unpaid.
        String prepayId = "wx" + UUID.randomUUID().toString().replace("-", "");
        battle.unpaid.put(prepayId, new Store.Attend(user.uid, money));
        Map<String, String> pay = new LinkedHashMap<>();
        pay.put("appid", WECHAT_APP_ID);
        pay.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        pay.put("package", "Sign=WXPay");
        pay.put("partnerid", WECHAT_PARTNER_ID);
        pay.put("prepayid", prepayId);
        pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder fields = new StringBuilder();
        for (Map.Entry<String, String> field : pay.entrySet())
        {
            fields.append(fields.length() == 0 ? "" : "&").append(field.getKey()).append('=').append(field.getValue());
        }
        // The sign is the upper-case MD5 of the fields joined with & in insertion order, which
        // here is also alphabetical. No merchant key is appended, unlike WeChat Pay's app signing,
        // which appends "&key=" and the merchant's API key before hashing.
        byte[] digest = MessageDigest.getInstance("MD5").digest(fields.toString().getBytes(StandardCharsets.UTF_8));
        pay.put("sign", String.format("%032X", new BigInteger(1, digest)));
        data.put("payInfo", pay);
        return Reply.ok(data);
    }

    private static Reply log(Request request, Store store)
    {
        Store.User user = store.user(request.intParam("uid", 0));
        if (user == null)
        {
            return Reply.error("404", "用户不存在");
        }
        LocalDate today = LocalDate.now();
        settle(store);
        List<Store.Battle> mine = new ArrayList<>();
        double money = 0;
        double income = 0;
        int successes = 0;
        for (Store.Battle battle : store.battles.values())
        {
            Store.Attend attend = find(battle.attends, user.uid);
            if (attend != null)
            {
                mine.add(battle);
                money += attend.money;
                if (battle.settled && attend.succeeded)
                {
                    successes++;
                    income += attend.payout - attend.money;
                }
            }
        }
        mine.sort((a, b) -> b.id - a.id);

        // the sign-in grid: the seven battles up to yesterday's
        List<Map<String, Object>> week = new ArrayList<>();
        int yesterday = battle(store, today.minusDays(1)).id;
        for (int id = yesterday - 6; id <= yesterday; id++)
        {
            Map<String, Object> day = new LinkedHashMap<>();
            day.put("num", String.valueOf(id));
            day.put("status", succeeded(store, id, user.uid));
            week.add(day);
        }

        List<Map<String, Object>> rows = new ArrayList<>();
        int from = (Math.max(1, request.intParam("page", 1)) - 1) * PAGE_SIZE;
        for (int i = from; i < Math.min(mine.size(), from + PAGE_SIZE); i++)
        {
            Store.Battle battle = mine.get(i);
            Store.Attend attend = find(battle.attends, user.uid);
            boolean streak = true;
            for (int id = battle.id; id > battle.id - 7; id--)
            {
                streak &= succeeded(store, id, user.uid);
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("title", battle.id + "期");
            row.put("middle", streak ? "连续7天挑战成功" : "保证金" + money(attend.money) + "元");
            row.put("status", battle.day.isAfter(today) ? "等待挑战" : !battle.settled ? "挑战中..."
                    : attend.succeeded ? "挑战成功" : "挑战失败");
            rows.add(row);
        }

        Map<String, Object> data = new LinkedHashMap<>();
        data.put("money", money(money));
        data.put("income", money(income));
        data.put("times", mine.size());
        data.put("successTimes", successes);
        data.put("list", week);
        data.put("dataList", rows);
        return Reply.ok(data);
    }

    /** Settles every battle whose grabbing has ended. */
    static void settle(Store store)
    {
        LocalDateTime now = LocalDateTime.now();
        for (Store.Battle battle : store.battles.values())
        {
            if (battle.settled || now.isBefore(battle.end))
            {
                continue;
            }
            battle.settled = true;
            double pool = 0;
            double winning = 0;
            for (Store.Attend attend : battle.attends)
            {
                pool += attend.money;
                attend.succeeded = grabs(store, battle, attend.uid) >= GRABS_TO_WIN;
                winning += attend.succeeded ? attend.money : 0;
            }
            for (Store.Attend attend : battle.attends)
            {
                if (attend.succeeded)
                {
                    attend.payout = Math.floor(pool * attend.money / winning * 100) / 100;
                    store.user(attend.uid).balance += attend.payout;
                }
            }
        }
    }

    /** Packets the user grabbed on the battle's day before it ended. */
    static int grabs(Store store, Store.Battle battle, int uid)
    {
        long from = battle.day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        long to = battle.end.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        int count = 0;
        for (Store.Packet packet : store.packets.values())
        {
            for (Store.Grab grab : packet.grabs)
            {
                if (grab.uid == uid && grab.time >= from && grab.time < to)
                {
                    count++;
                }
            }
        }
        return count;
    }

    private static boolean succeeded(Store store, int battleId, int uid)
    {
        Store.Battle battle = store.battles.get(battleId);
        Store.Attend attend = battle == null ? null : find(battle.attends, uid);
        return attend != null && battle.settled && attend.succeeded;
    }

    private static Store.Attend find(List<Store.Attend> attends, int uid)
    {
        for (Store.Attend attend : attends)
        {
            if (attend.uid == uid)
            {
                return attend;
            }
        }
        return null;
    }

    /** Yuan as the app shows them: "12.5", "3.0". */
    private static String money(double yuan)
    {
        return String.valueOf(Math.round(yuan * 100) / 100.0);
    }
}
