/*
 * Part of the stand-in backend (see BackendServer): the wallet (userwallet), withdrawing
 * (tixianData, tixian), the records (log, types 1-6) and the money history (collectList, sendList),
 * all computed from the users' balances, their packets, the grabs and the withdrawals.
 */
package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A user's balance is kept in yuan; the app shows it as 红包股 (shares) at today's price
 * ({@link Store#stockPrice()}): shares = balance / price, cut to two decimals. A withdrawal names a
 * number of shares; the balance loses shares x price yuan, cut to the fen as the app shows it.
 */
public class WalletArea implements BackendServer.Area
{
    /** Rows per page of every list. */
    static final int PAGE_SIZE = 10;
    /** Points of the price chart. */
    static final int CHART_DAYS = 7;

    @Override
    public void register(BackendServer server)
    {
        server.on("userwallet", WalletArea::userWallet);
        server.on("tixianData", WalletArea::withdrawInfo);
        server.on("tixian", WalletArea::withdraw);
        server.on("log", WalletArea::log);
        server.on("collectList", (request, store) -> packetList(request, store, true));
        server.on("sendList", (request, store) -> packetList(request, store, false));
    }

    private static Reply userWallet(Request request, Store store)
    {
        Store.User user = store.user(request.intParam("uid", 0));
        if (user == null)
        {
            return Reply.error("404", "用户不存在");
        }
        List<String> key = new ArrayList<>();
        List<Double> values = new ArrayList<>();
        List<Store.StockPrice> days = store.stockPrices.subList(Math.max(0, store.stockPrices.size() - CHART_DAYS), store.stockPrices.size());
        for (Store.StockPrice day : days)
        {
            key.add(String.valueOf(key.size() + 1));
            values.add(day.price);
        }
        Map<String, Object> chart = new LinkedHashMap<>();
        chart.put("key", key);
        chart.put("values", values);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("stockprice", yuan(store.stockPrice()));
        data.put("stocknums", store.shares(user.balance, System.currentTimeMillis()).toPlainString());
        data.put("userStock", yuan(user.balance));
        data.put("list", chart);
        return Reply.ok(data);
    }

    private static Reply withdrawInfo(Request request, Store store)
    {
        Store.User user = store.user(request.intParam("uid", 0));
        if (user == null)
        {
            return Reply.error("404", "用户不存在");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("stockNum", store.shares(user.balance, System.currentTimeMillis()).doubleValue());
        data.put("stock", store.stockPrice());
        data.put("tixianCount", withdrawals(store, user.uid).size());
        return Reply.ok(data);
    }

    /** money: the shares to sell; stock: the price the app converted them at. */
    private static Reply withdraw(Request request, Store store)
    {
        Store.User user = store.user(request.intParam("uid", 0));
        if (user == null)
        {
            return Reply.error("404", "用户不存在");
        }
        BigDecimal shares;
        try
        {
            shares = new BigDecimal(request.param("money", "").trim());
        } catch (NumberFormatException e)
        {
            return Reply.error("400", "提现数量有误");
        }
        if (!request.param("stock", "").equals(String.valueOf(store.stockPrice())))
        {
            return Reply.error("400", "股价已变动，请重新提现");
        }
        BigDecimal money = shares.multiply(BigDecimal.valueOf(store.stockPrice())).setScale(2, RoundingMode.DOWN);
        boolean first = withdrawals(store, user.uid).isEmpty();
        if (money.compareTo(BigDecimal.valueOf(first ? 1 : 10)) < 0)
        {
            return Reply.error("400", first ? "首次提现总股价不得低于1元" : "提现总股价不得低于10元");
        }
        if (money.compareTo(BigDecimal.valueOf(user.balance)) > 0)
        {
            return Reply.error("400", "可提现红包股不足");
        }
        user.balance = BigDecimal.valueOf(user.balance).subtract(money).doubleValue();
        Store.Withdrawal withdrawal = new Store.Withdrawal();
        withdrawal.uid = user.uid;
        withdrawal.money = money.doubleValue();
        withdrawal.time = System.currentTimeMillis();
        store.withdrawals.add(withdrawal);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("remain_stock", store.shares(user.balance, System.currentTimeMillis()).doubleValue());
        return Reply.ok(data);
    }

    /**
     * type 1 the packets the user sent; 2 the shares each grab brought; 3 the price by day; 4 what
     * each grab was worth; 5 the withdrawals; 6 what others took from the user's packets. Newest
     * first.
     */
    private static Reply log(Request request, Store store)
    {
        int uid = request.intParam("uid", 0);
        List<Map<String, Object>> rows = new ArrayList<>();
        switch (request.param("type", ""))
        {
            case "1":
                for (Store.Packet packet : sent(store, uid))
                {
                    rows.add(row("money", yuan(packet.money), "created_at", time(packet.createdAt)));
                }
                break;
            case "2":
                for (Store.Grab grab : grabs(store, uid))
                {
                    rows.add(row("title", "领取" + ownerName(store, grab) + "的红包",
                            "stockNum", store.shares(grab.money, grab.time).toPlainString(), "created_at", time(grab.time)));
                }
                break;
            case "3":
                for (int i = store.stockPrices.size() - 1; i >= 0; i--)
                {
                    Store.StockPrice day = store.stockPrices.get(i);
                    rows.add(row("stock", yuan(day.price), "created_at", new SimpleDateFormat("yyyy-MM-dd").format(new Date(day.time))));
                }
                break;
            case "4":
                for (Store.Grab grab : grabs(store, uid))
                {
                    rows.add(row("title", "领取" + ownerName(store, grab) + "的红包", "stockValue", yuan(grab.money), "created_at", time(grab.time)));
                }
                break;
            case "5":
                List<Store.Withdrawal> withdrawals = withdrawals(store, uid);
                Collections.reverse(withdrawals);
                for (Store.Withdrawal withdrawal : withdrawals)
                {
                    rows.add(row("money", withdrawal.money, "status", withdrawal.status, "remark", withdrawal.remark,
                            "created_at", time(withdrawal.time)));
                }
                break;
            case "6":
                List<Store.Grab> taken = new ArrayList<>();
                for (Store.Packet packet : store.packets.values())
                {
                    if (packet.ownerUid == uid)
                    {
                        taken.addAll(packet.grabs);
                    }
                }
                taken.sort((a, b) -> Long.compare(b.time, a.time));
                for (Store.Grab grab : taken)
                {
                    Store.User taker = store.user(grab.uid);
                    rows.add(row("money", yuan(grab.money), "title", (taker == null ? "" : taker.nickname) + "领取了你的红包",
                            "created_at", time(grab.time)));
                }
                break;
            default:
                return Reply.error("400", "记录类型有误");
        }
        return Reply.ok(Collections.singletonMap("list", page(rows, request.intParam("page", 1))));
    }

    /** The packets the user grabbed (collect, with the shares each brought) or sent, newest first. */
    private static Reply packetList(Request request, Store store, boolean collect)
    {
        int uid = request.intParam("uid", 0);
        List<Map<String, Object>> rows = new ArrayList<>();
        if (collect)
        {
            for (Store.Grab grab : grabs(store, uid))
            {
                Map<String, Object> row = packetRow(store, packetOf(store, grab));
                row.put("money", store.shares(grab.money, grab.time).toPlainString());
                rows.add(row);
            }
        } else
        {
            for (Store.Packet packet : sent(store, uid))
            {
                rows.add(packetRow(store, packet));
            }
        }
        return Reply.ok(Collections.singletonMap("list", page(rows, request.intParam("page", 1))));
    }

    private static Map<String, Object> packetRow(Store store, Store.Packet packet)
    {
        Store.User owner = store.user(packet.ownerUid);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", packet.id);
        row.put("type", packet.type);
        row.put("packImg", owner == null ? "" : owner.headimgurl);
        row.put("packName", owner == null ? "" : owner.nickname);
        row.put("content", packet.content);
        row.put("image", packet.images);
        row.put("statistics", row("viewNum", packet.grabs.size(), "messageNum", packet.messages.size(), "praiseNum", packet.praises.size()));
        return row;
    }

    private static List<Store.Packet> sent(Store store, int uid)
    {
        List<Store.Packet> packets = new ArrayList<>();
        for (Store.Packet packet : store.packets.values())
        {
            if (packet.ownerUid == uid)
            {
                packets.add(0, packet);
            }
        }
        return packets;
    }

    /** The user's grabs, newest first. */
    private static List<Store.Grab> grabs(Store store, int uid)
    {
        List<Store.Grab> grabs = new ArrayList<>();
        for (Store.Packet packet : store.packets.values())
        {
            for (Store.Grab grab : packet.grabs)
            {
                if (grab.uid == uid)
                {
                    grabs.add(grab);
                }
            }
        }
        grabs.sort((a, b) -> Long.compare(b.time, a.time));
        return grabs;
    }

    private static Store.Packet packetOf(Store store, Store.Grab grab)
    {
        for (Store.Packet packet : store.packets.values())
        {
            if (packet.grabs.contains(grab))
            {
                return packet;
            }
        }
        return null;
    }

    private static String ownerName(Store store, Store.Grab grab)
    {
        Store.User owner = store.user(packetOf(store, grab).ownerUid);
        return owner == null ? "" : owner.nickname;
    }

    private static List<Store.Withdrawal> withdrawals(Store store, int uid)
    {
        List<Store.Withdrawal> list = new ArrayList<>();
        for (Store.Withdrawal withdrawal : store.withdrawals)
        {
            if (withdrawal.uid == uid)
            {
                list.add(withdrawal);
            }
        }
        return list;
    }

    private static String yuan(double money)
    {
        return BigDecimal.valueOf(money).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String time(long time)
    {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
    }

    private static Map<String, Object> row(Object... pairs)
    {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2)
        {
            row.put((String) pairs[i], pairs[i + 1]);
        }
        return row;
    }

    private static <T> List<T> page(List<T> rows, int page)
    {
        int from = Math.max(0, (page - 1) * PAGE_SIZE);
        return new ArrayList<>(rows.subList(Math.min(from, rows.size()), Math.min(rows.size(), from + PAGE_SIZE)));
    }
}
