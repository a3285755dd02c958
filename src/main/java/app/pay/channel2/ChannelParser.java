/*
 * Turns a JSON payment configuration into PayChannel objects, each holding PayItem entries.
 * parseChannels walks the "PaymentChannel" array and picks a parser from the static parsers
 * registry by each entry's "ID". That parser's parseChannel reads the channel-level fields and
 * passes each element of the nested "Channel" array to parse. parse fills the common fields in
 * parsePayInfo, then lets the subclass's handleChannelId accept or reject the item and attach its
 * channel-specific value. A failing item or channel is logged and dropped rather than aborting the
 * whole parse, and static helpers turn comma-separated strings into sorted number lists or a
 * min/max range.
 */
package app.pay.channel2;

import app.pay.model.AmountUtil;
import app.pay.model.DefaultHolder;
import app.sdk.request.Pair2;
import app.util2.JsonUtils;
import app.util2.Logger2;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelParser
{
    /**
     * Registry keyed by the outer "ID" of each payment channel entry, filled once in the static
     * initializer below and read by parseChannels. It is a public, non-final HashMap, so entries
     * put into it from elsewhere also become lookups.
     */
    public static Map<String, ChannelParserBase> parsers;

    /**
     * Delegates to parseLongRange; the parsers inside this class call this and the two siblings
     * below rather than the underlying methods.
     */
    public static Pair2<Boolean, Pair2<Long, Long>> parseRange(String description)
    {
        return parseLongRange(description);
    }

    public static Pair2<Boolean, List<Long>> parseLongValues(String values)
    {
        return parseLongList(values);
    }

    public static Pair2<Boolean, List<Integer>> parseIntValues(String values)
    {
        return parseIntList(values);
    }

    /**
     * Splits on commas and parses each segment with Integer.parseInt, which rejects surrounding
     * spaces: "6, 8" fails while "6,8" gives [6, 8]. Only the whole string is trimmed, and a null
     * argument throws. The first bad segment returns (false, null). String.split drops trailing
     * empty segments, so "6,8," succeeds and "," yields an empty list marked successful; callers
     * needing at least one value check the size themselves.
     */
    public static Pair2<Boolean, List<Integer>> parseIntList(String values)
    {
        values = values.trim();
        List<Integer> list = new ArrayList<>(1);
        String[] segments = values.split(",");
        for(int i = 0; i < segments.length; i++)
        {
            try
            {
                int val = Integer.parseInt(segments[i]);
                list.add(val);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return new Pair2<>(false, null);
            }
        }
        // Ascending order, e.g. "12,8" gives [8, 12].
        Collections.sort(list);
        return new Pair2<>(true, list);
    }


    // Parses "min,max"; an empty bound leaves the range open on that side.
    public static Pair2<Boolean, Pair2<Long, Long>> parseLongRange(String description)
    {
        if(description != null)
        {
            description = description.trim();
        }
        // Null or all-blank input means no limit at all: (true, (0, Long.MAX_VALUE)).
        if(TextUtils.isEmpty(description))
        {
            return new Pair2<>(true, new Pair2<>(0L, Long.MAX_VALUE));
        }
        int position;
        // Text without a comma is rejected, even a single number such as "10". Only the first
        // comma splits, so "1,2,3" leaves "2,3" as the right bound, which then fails to parse.
        if((position = description.indexOf(",")) == -1)
        {
            return new Pair2<>(false, null);
        }
        // A missing left bound stays 0 and a missing right bound stays Long.MAX_VALUE, so ",500"
        // gives (0, toCents(500.0)) and "10," gives (toCents(10.0), Long.MAX_VALUE). Nothing
        // checks that left is at most right.
        long leftVal = 0;
        String leftBound = description.substring(0, position);
        if(!TextUtils.isEmpty(leftBound))
        {
            leftBound = leftBound.trim();
            try
            {
                leftVal = AmountUtil.toCents(Double.parseDouble(leftBound));
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return new Pair2<>(false, null);
            }
        }
        long rightVal = Long.MAX_VALUE;
        String rightBound = description.substring(position + 1);
        if(!TextUtils.isEmpty(rightBound))
        {
            rightBound = rightBound.trim();
            try
            {
                rightVal = AmountUtil.toCents(Double.parseDouble(rightBound));
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return new Pair2<>(false, null);
            }
        }
        return new Pair2<>(true, new Pair2<>(leftVal, rightVal));
    }

    /**
     * Like parseIntList, but each segment goes through Double.parseDouble, which accepts decimals
     * and surrounding whitespace, and then AmountUtil.toCents; "1.5, 3" parses here where
     * parseIntList would fail. Sorting runs on the converted long values, so the last element is
     * the largest, which the card parsers rely on.
     */
    public static Pair2<Boolean, List<Long>> parseLongList(String values)
    {
        values = values.trim();
        List<Long> list = new ArrayList<>(1);
        String[] segments = values.split(",");
        for(int i = 0; i < segments.length; i++)
        {
            try
            {
                long val = AmountUtil.toCents(Double.parseDouble(segments[i]));
                list.add(val);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return new Pair2<>(false, null);
            }
        }
        Collections.sort(list);
        return new Pair2<>(true, list);
    }

    /**
     * Registers one parser per supported outer channel ID. Each subclass sets its items' channel
     * key to the same string it is registered under here.
     */
    static
    {
        parsers = new HashMap<>();
        parsers.put("AliPay", new AliPayParser());
        parsers.put("TencentPay", new TencentParser());
        parsers.put("Mo9Pay", new Mo9Parser());
        parsers.put("RechargeCardPay", new RechargeCardParser());
        parsers.put("Bean91Pay", new Bean91Parser());
        parsers.put("KubiPay", new KubiParser());
        parsers.put("BaiduBeanPay", new BaiduBeanParser());
        parsers.put("GameCardPay", new GameCardParser());
        parsers.put("QQWalletPay", new QqWalletParser());
        parsers.put("WeixinWallet", new WeixinWalletParser());
        parsers.put("SDKBdPay", new SdkBdPayParser());
    }

    /**
     * Template for one channel family: parseChannel drives parse, which calls parsePayInfo and
     * then handleChannelId. T is the type of the value a subclass attaches to each PayItem.
     */
    public abstract static class ChannelParserBase<T>
    {
        /**
         * Fills fields shared by every item type and returns false to drop the item. "ID" and
         * "Name" are read with JSONObject.optString, so their absence is tolerated, while "PayID"
         * and "PayType" are required. The "ID" value stored as the item's name is what parse later
         * passes to handleChannelId.
         */
        public boolean parsePayInfo(Context context, JSONObject channelItem, PayItem<?> item)
        {
            String val;
            item.setName(channelItem.optString("ID"));
            item.setHint(channelItem.optString("Name"));

            if(TextUtils.isEmpty(val = JsonUtils.optString(channelItem, "PayID")))
            {
                Logger2.log(ChannelParser.class.getSimpleName(), "PayID absent:" + channelItem.toString());
                return false;
            }
            item.setSubtitle(val);

            if(TextUtils.isEmpty(val = JsonUtils.optString(channelItem, "PayType")))
            {
                Logger2.log(ChannelParser.class.getSimpleName(), "PayType absent:" + channelItem.toString());
                return false;
            }
            item.setTitle(val);

            // A missing AmountLimit yields an open range from parseRange; only malformed text
            // rejects the item. The bounds are stored through setStartTime and setEndTime.
            String amountLimit = JsonUtils.optString(channelItem, "AmountLimit");
            Pair2<Boolean, Pair2<Long, Long>> amountLimitList = parseRange(amountLimit);
            if(amountLimitList.first == false)
            {
                Logger2.log(ChannelParser.class.getSimpleName(), "AmountLimit format error:" + amountLimit);
                return false;
            }
            item.setStartTime(amountLimitList.second.first);
            item.setEndTime(amountLimitList.second.second);

            // QueryTime is optional, but when present it must be a plain integer after trimming.
            val = JsonUtils.optString(channelItem, "QueryTime");
            if(!TextUtils.isEmpty(val))
            {
                val = val.trim();
                try
                {
                    int type = Integer.parseInt(val);
                    item.setType(type);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    Logger2.log(ChannelParser.class.getSimpleName(), "QueryTime format error:" + val);
                    return false;
                }
            }

            val = JsonUtils.optString(channelItem, "HintText");
            if(TextUtils.isEmpty(val))
            {
                val = "";
            }
            item.setExtra(val);

            // Optional tier list; present but malformed text rejects the item, while "," alone
            // produces an empty list that is accepted.
            val = JsonUtils.optString(channelItem, "AmountList");
            if(val != null)
            {
                val = val.trim();
            }
            if(!TextUtils.isEmpty(val))
            {
                Pair2<Boolean, List<Long>> amountList = parseLongValues(val);
                if(amountList.first == false)
                {
                    Logger2.log(ChannelParser.class.getSimpleName(), "AmountList format error:" + val);
                    return false;
                }
                item.setTiers(amountList.second);
            }

            return true;
        }

        /**
         * Rejects every item, so a subclass must override this to accept its IDs; returning false
         * makes parse return null.
         */
        public boolean handleChannelId(Context context, String channelId, JSONObject channelItem, PayItem<T> item)
        {
            return false;
        }

        /**
         * Order matters: parsePayInfo sets the name that handleChannelId receives as channelId.
         * Returns null when either step rejects.
         */
        public PayItem<T> parse(Context context, JSONObject paymentChannel)
        {
            PayItem<T> payItem = new PayItem<>();
            if(!parsePayInfo(context, paymentChannel, payItem))
            {
                return null;
            }
            if(!handleChannelId(context, payItem.getName(), paymentChannel, payItem))
            {
                return null;
            }
            return payItem;
        }

        /**
         * Builds a channel from one outer entry; label is the outer ID the parser was looked up
         * by. Returns null when "Name" or the "Channel" array is missing, or when no inner item
         * survives parse.
         */
        public PayChannel parseChannel(Context context, String label, JSONObject json)
        {
            PayChannel channel = new PayChannel();
            channel.setLabel(label);

            String name = JsonUtils.optString(json, "Name");
            if(TextUtils.isEmpty(name))
            {
                Logger2.log(ChannelParserBase.class.getSimpleName(), "Name absent:" + json.toString());
                return null;
            }
            channel.setName(name);

            String specialOffer = JsonUtils.optString(json, "SpecialOfferDesc");
            if(!TextUtils.isEmpty(specialOffer))
            {
                channel.setDescription(specialOffer);
            }

            // ActionType 0 to 4 becomes the status, and any other integer sets status 0, e.g. 7
            // gives 0. Non-numeric text is only logged, and this method leaves the status unset.
            String actionTypeVal = JsonUtils.optString(json, "ActionType");
            if(!TextUtils.isEmpty(actionTypeVal))
            {
                try
                {
                    int actionType = Integer.parseInt(actionTypeVal);
                    if(actionType != 0 && actionType != 1 &&
                            actionType != 2 && actionType != 3
                            && actionType != 4)
                    {
                        channel.setStatus(0);
                        Logger2.log(ChannelParserBase.class.getSimpleName(), "ActionType format mismatch:" + json.toString());
                    }
                    else
                    {
                        channel.setStatus(actionType);
                    }
                }
                catch (Exception e)
                {
                    Logger2.log(ChannelParserBase.class.getSimpleName(), "ActionType format mismatch:" + json.toString());
                }
            }

            JSONArray childList = json.optJSONArray("Channel");
            if(childList == null)
            {
                Logger2.log(ChannelParserBase.class.getSimpleName(), "Channel absent:" + json.toString());
                return null;
            }
            List<PayItem<?>> paymentChannels = new ArrayList<>(1);
            // A non-object element raises JSONException from getJSONObject and is skipped. Items
            // that parse rejects are dropped here without a further log.
            for(int i = 0; i < childList.length(); i++)
            {
                try
                {
                    JSONObject paymentChannel = childList.getJSONObject(i);
                    PayItem<T> payItem = parse(context, paymentChannel);
                    if(payItem != null)
                    {
                        paymentChannels.add(payItem);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    Logger2.log(ChannelParserBase.class.getSimpleName(), "Channel mismatch:" + json.toString());
                }
            }
            // An entry whose inner items were all rejected counts as absent and yields null.
            if(paymentChannels.size() > 0)
            {
                channel.setItems(paymentChannels);
                return channel;
            }
            Logger2.log(ChannelParserBase.class.getSimpleName(), "Channel absent:" + json.toString());
            return null;
        }
    }

    /**
     * Accepts two inner IDs and attaches the shared DefaultHolder.INSTANCE, which carries no
     * channel-specific data; any other ID rejects the item.
     */
    public static class AliPayParser extends ChannelParserBase<DefaultHolder>
    {
        @Override
        public boolean handleChannelId(Context context, String channelId, JSONObject channelItem, PayItem<DefaultHolder> item)
        {
            if("AliKuai".equals(channelId) || "AliFast".equals(channelId))
            {
                item.setValue(DefaultHolder.INSTANCE);
                item.setChannelKey("AliPay");
                return true;
            }

            return false;
        }
    }

    /**
     * Same single-ID pattern as the other DefaultHolder parsers: one inner ID is accepted,
     * everything else rejected.
     */
    public static class TencentParser extends ChannelParserBase<DefaultHolder>
    {
        @Override
        public boolean handleChannelId(Context context, String channelId, JSONObject channelItem, PayItem<DefaultHolder> item)
        {
            if("TencentWap".equals(channelId))
            {
                item.setValue(DefaultHolder.INSTANCE);
                item.setChannelKey("TencentPay");
                return true;
            }

            return false;
        }
    }

    public static class Mo9Parser extends ChannelParserBase<DefaultHolder>
    {
        @Override
        public boolean handleChannelId(Context context, String channelId, JSONObject channelItem, PayItem<DefaultHolder> item)
        {
            if("Mo9Credit".equals(channelId))
            {
                item.setValue(DefaultHolder.INSTANCE);
                item.setChannelKey("Mo9Pay");
                return true;
            }

            return false;
        }
    }

    /**
     * Requires BankID and a non-empty AmountList. The card number and password length limits are
     * optional, but when given they must be non-empty integer lists; any failure rejects the item.
     */
    public static class RechargeCardParser extends ChannelParserBase<app.pay.card.CardPayInfo>
    {
        @Override
        public boolean handleChannelId(Context context, String channelId, JSONObject channelItem, PayItem<app.pay.card.CardPayInfo> item)
        {
            if(!"RechargeCard".equals(channelId))
            {
                return false;
            }
            app.pay.card.CardPayInfo value = new app.pay.card.CardPayInfo();

            String val = JsonUtils.optString(channelItem, "BankID");
            if(TextUtils.isEmpty(val))
            {
                Logger2.log(RechargeCardParser.class.getSimpleName(), "BankID absent:" + channelItem.toString());
                return false;
            }
            value.setChannelName(val);

            val = JsonUtils.optString(channelItem, "AmountList");
            if(val != null)
            {
                val = val.trim();
            }
            if(!TextUtils.isEmpty(val))
            {
                Pair2<Boolean, List<Long>> amountList = parseLongValues(val);
                // The size check catches input like ",", which parseLongValues accepts as an empty
                // list.
                if(amountList.first == false || amountList.second.size() <= 0)
                {
                    Logger2.log(RechargeCardParser.class.getSimpleName(), "AmountList format error:" + val);
                    return false;
                }
                value.setAmounts(amountList.second);
                // Replaces the upper bound that parsePayInfo took from AmountLimit with the
                // largest converted amount, the last element of the sorted list.
                item.setEndTime(amountList.second.get(amountList.second.size() - 1));
            }
            else
            {
                Logger2.log(RechargeCardParser.class.getSimpleName(), "AmountList absent:" + channelItem.toString());
                return false;
            }

            val = JsonUtils.optString(channelItem, "CardNoLengthLimit");
            if(val != null)
            {
                val = val.trim();
            }
            if(!TextUtils.isEmpty(val))
            {
                Pair2<Boolean, List<Integer>> list = parseIntValues(val);
                if(list.first == false || list.second.size() <= 0)
                {
                    Logger2.log(RechargeCardParser.class.getSimpleName(), "CardNoLengthLimit format error:" + val);
                    return false;
                }
                value.setCardNumberLimits(list.second);
            }

            val = JsonUtils.optString(channelItem, "CardPswLengthLimit");
            if(val != null)
            {
                val = val.trim();
            }
            if(!TextUtils.isEmpty(val))
            {
                Pair2<Boolean, List<Integer>> list = parseIntValues(val);
                if(list.first == false || list.second.size() <= 0)
                {
                    Logger2.log(RechargeCardParser.class.getSimpleName(), "CardPswLengthLimit format error:" + val);
                    return false;
                }
                value.setCardPwdLimits(list.second);
            }

            // Value and channel key are set only after every check has passed.
            item.setValue(value);
            item.setChannelKey("RechargeCardPay");
            return true;
        }
    }

    public static class Bean91Parser extends ChannelParserBase<DefaultHolder>
    {
        @Override
        public boolean handleChannelId(Context context, String channelId, JSONObject channelItem, PayItem<DefaultHolder> item)
        {
            if("Bean91".equals(channelId))
            {
                item.setValue(DefaultHolder.INSTANCE);
                item.setChannelKey("Bean91Pay");
                return true;
            }

            return false;
        }
    }

    public static class KubiParser extends ChannelParserBase<DefaultHolder>
    {
        @Override
        public boolean handleChannelId(Context context, String channelId, JSONObject channelItem, PayItem<DefaultHolder> item)
        {
            if("Kubi".equals(channelId))
            {
                item.setValue(DefaultHolder.INSTANCE);
                item.setChannelKey("KubiPay");
                return true;
            }

            return false;
        }
    }

    public static class BaiduBeanParser extends ChannelParserBase<DefaultHolder>
    {
        @Override
        public boolean handleChannelId(Context context, String channelId, JSONObject channelItem, PayItem<DefaultHolder> item)
        {
            if("BaiduBean".equals(channelId))
            {
                item.setValue(DefaultHolder.INSTANCE);
                item.setChannelKey("BaiduBeanPay");
                return true;
            }

            return false;
        }
    }

    /**
     * Same shape as the recharge card parser, plus a required numeric Ratio stored through
     * setAmount; the value type is a different CardPayInfo class.
     */
    public static class GameCardParser extends ChannelParserBase<game.card.CardPayInfo>
    {
        @Override
        public boolean handleChannelId(Context context, String channelId, JSONObject channelItem, PayItem<game.card.CardPayInfo> item)
        {
            if(!"GameCard".equals(channelId))
            {
                return false;
            }
            game.card.CardPayInfo value = new game.card.CardPayInfo();

            String val = JsonUtils.optString(channelItem, "BankID");
            if(TextUtils.isEmpty(val))
            {
                Logger2.log(GameCardParser.class.getSimpleName(), "BankID absent:" + channelItem.toString());
                return false;
            }
            value.setCardName(val);

            // AmountList is not trimmed before the emptiness test. Blank text therefore reaches
            // parseLongValues, trims to an empty string, and is logged as a format error rather
            // than as absent.
            val = JsonUtils.optString(channelItem, "AmountList");
            if(!TextUtils.isEmpty(val))
            {
                Pair2<Boolean, List<Long>> amountList = parseLongValues(val);
                if(amountList.first == false || amountList.second.size() <= 0)
                {
                    Logger2.log(GameCardParser.class.getSimpleName(), "AmountList format error:" + val);
                    return false;
                }
                value.setDenominations(amountList.second);
                // As for recharge cards, the largest listed amount overrides the upper bound set
                // from AmountLimit.
                item.setEndTime(amountList.second.get(amountList.second.size() - 1));
            }
            else
            {
                Logger2.log(GameCardParser.class.getSimpleName(), "AmountList absent:" + channelItem.toString());
                return false;
            }

            val = JsonUtils.optString(channelItem, "Ratio");
            if(TextUtils.isEmpty(val))
            {
                Logger2.log(GameCardParser.class.getSimpleName(), "Ratio absent:" + channelItem.toString());
                return false;
            }
            try
            {
                // Any text Double.parseDouble accepts is taken, e.g. "0.5"; no range is enforced.
                double doubleVal = Double.parseDouble(val);
                value.setAmount(doubleVal);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Logger2.log(GameCardParser.class.getSimpleName(), "Ratio format error:" + val);
                return false;
            }

            val = JsonUtils.optString(channelItem, "CardNoLengthLimit");
            if(val != null)
            {
                val = val.trim();
            }
            if(!TextUtils.isEmpty(val))
            {
                Pair2<Boolean, List<Integer>> list = parseIntValues(val);
                if(list.first == false || list.second.size() <= 0)
                {
                    Logger2.log(GameCardParser.class.getSimpleName(), "CardNoLengthLimit format error:" + val);
                    return false;
                }
                value.setCardNumberLimits(list.second);
            }

            val = JsonUtils.optString(channelItem, "CardPswLengthLimit");
            if(val != null)
            {
                val = val.trim();
            }
            if(!TextUtils.isEmpty(val))
            {
                Pair2<Boolean, List<Integer>> list = parseIntValues(val);
                if(list.first == false)
                {
                    Logger2.log(GameCardParser.class.getSimpleName(), "CardPswLengthLimit format error:" + val);
                    return false;
                }
                value.setCardPwdLimits(list.second);
            }

            item.setValue(value);
            item.setChannelKey("GameCardPay");
            return true;
        }
    }

    public static class QqWalletParser extends ChannelParserBase<DefaultHolder>
    {
        @Override
        public boolean handleChannelId(Context context, String channelId, JSONObject channelItem, PayItem<DefaultHolder> item)
        {
            if("QQWallet".equals(channelId))
            {
                item.setValue(DefaultHolder.INSTANCE);
                item.setChannelKey("QQWalletPay");
                return true;
            }

            return false;
        }
    }

    public static class WeixinWalletParser extends ChannelParserBase<DefaultHolder>
    {
        @Override
        public boolean handleChannelId(Context context, String channelId, JSONObject channelItem, PayItem<DefaultHolder> item)
        {
            if("WeixinWallet".equals(channelId))
            {
                item.setValue(DefaultHolder.INSTANCE);
                item.setChannelKey("WeixinWallet");
                return true;
            }

            return false;
        }
    }

    /**
     * Reads only the four identifying fields, so AmountLimit, QueryTime, HintText and AmountList
     * are ignored for these items. The matching PayItem fields keep whatever PayItem starts with.
     */
    public static class SdkBdPayParser extends ChannelParserBase<DefaultHolder>
    {
        @Override
        public boolean parsePayInfo(Context context, JSONObject channelItem, PayItem<?> item)
        {
            String val;
            item.setName(channelItem.optString("ID"));
            item.setHint(channelItem.optString("Name"));

            if(TextUtils.isEmpty(val = JsonUtils.optString(channelItem, "PayID")))
            {
                Logger2.log(ChannelParser.class.getSimpleName(), "PayID absent:" + channelItem.toString());
                return false;
            }
            item.setSubtitle(val);

            if(TextUtils.isEmpty(val = JsonUtils.optString(channelItem, "PayType")))
            {
                Logger2.log(ChannelParser.class.getSimpleName(), "PayType absent:" + channelItem.toString());
                return false;
            }
            item.setTitle(val);

            return true;
        }

        /**
         * Accepts a single inner ID with the shared DefaultHolder value.
         */
        @Override
        public boolean handleChannelId(Context context, String channelId, JSONObject channelItem, PayItem<DefaultHolder> item)
        {
            if("bdPay".equals(channelId))
            {
                item.setValue(DefaultHolder.INSTANCE);
                item.setChannelKey("SDKBdPay");
                return true;
            }

            return false;
        }
    }

    /**
     * Returns each channel that parsed, in input order, and never null; a missing "PaymentChannel"
     * array yields an empty list. Entries without an ID, or with an ID absent from parsers, are
     * skipped.
     */
    public List<PayChannel> parseChannels(Context context, JSONObject info)
    {
        List<PayChannel> paymentChannels = new ArrayList<>();
        try
        {
            JSONArray paymentChannelsArray = info.optJSONArray("PaymentChannel");
            if(paymentChannelsArray == null)
            {
                Logger2.log(ChannelParser.class.getSimpleName(), "PaymentChannel absent");
                return paymentChannels;
            }
            for(int paypalchannelPosition = 0; paypalchannelPosition < paymentChannelsArray.length(); paypalchannelPosition++)
            {
                JSONObject paymentChannel = (JSONObject) paymentChannelsArray.get(paypalchannelPosition);
                String channelId = JsonUtils.optString(paymentChannel, "ID");
                if(TextUtils.isEmpty(channelId))
                {
                    Logger2.log(ChannelParser.class.getSimpleName(), "ID absent:" + paymentChannel.toString());
                    continue;
                }
                // Raw-type lookup, so the generic value type of the chosen parser is not checked
                // here.
                ChannelParserBase parserBase = parsers.get(channelId);
                if(parserBase == null)
                {
                    Logger2.log(ChannelParser.class.getSimpleName(), "Parser absent:" + channelId);
                    continue;
                }
                PayChannel payChannel = parserBase.parseChannel(context, channelId, paymentChannel);
                if(payChannel != null)
                {
                    paymentChannels.add(payChannel);
                }
            }
        }
        catch(JSONException e)
        {
            // A JSONException ends the loop, and the channels collected before it are still
            // returned.
            e.printStackTrace();
        }
        return paymentChannels;
    }
}
