/*
 * Parses a server announcement list from JSON into Announcement objects and picks out those whose
 * time window contains a given instant. parseAnnouncements reads the "AnnounceList" array,
 * converts each begin and end string to epoch milliseconds through parseDateTime, and stores the
 * resulting list. getActiveAnnouncements later filters that list into content and URL pairs. A
 * single malformed entry makes the whole parse return null instead of a partial list.
 */
package app.pay.order2;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnnouncementList {
    public List<Announcement> announcements;

    /**
     * Reads "yyyy-MM-dd HH:mm:ss" in the default time zone and returns epoch milliseconds. A
     * string that fails to parse is logged and gives 0. A new SimpleDateFormat is built per call
     * because that class is not thread-safe and must not be shared.
     */
    public static long parseDateTime(String dateTime) {
        long timeValue = 0;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = format.parse(dateTime);
            timeValue = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return timeValue;
    }

    public static AnnouncementList parseAnnouncements(final JSONObject responseObject) {
        JSONArray array = responseObject.optJSONArray("AnnounceList");
        // With no array the result is null. An empty array gives an AnnouncementList holding an
        // empty list.
        if (array != null) {
            List<Announcement> announcements = new ArrayList<Announcement>();
            for(int i=0; i<array.length(); i++) {
                try {
                    JSONObject object = array.getJSONObject(i);
                    String id = object.optString("AnnounceId");
                    // An entry missing its id, content, begin time or end time discards every
                    // entry and returns null. optString yields "" for a missing key, so an empty
                    // LinkUrl is accepted.
                    if (TextUtils.isEmpty(id)) return null;
                    String content = object.optString("Content");
                    if (TextUtils.isEmpty(content)) return null;
                    String linkUrl = object.optString("LinkUrl");
                    String beginTime = object.optString("BeginTime");
                    if (TextUtils.isEmpty(beginTime)) return null;
                    String endTime = object.optString("EndTime");
                    if (TextUtils.isEmpty(endTime)) return null;
                    Announcement a = new Announcement();
                    a.setId(id);
                    a.setContent(content);
                    a.setUrl(linkUrl);
                    a.setStartTime(parseDateTime(beginTime));
                    a.setEndTime(parseDateTime(endTime));
                    announcements.add(a);
                } catch (JSONException e) {
                    return null;
                }
            }

            AnnouncementList result = new AnnouncementList();
            result.setAnnouncements(announcements);
            return result;
        }

        return null;
    }

    public final void setAnnouncements(List<Announcement> announcements) {
        this.announcements = announcements;
    }

    /**
     * Returns (content, URL) pairs for announcements whose window includes now, with both ends
     * inclusive. For example, start 1000 and end 2000 match now 1000 and now 2000 but not 2001. A
     * null list gives an empty list, never null.
     */
    public List<StringPair> getActiveAnnouncements(long now) {
        List<StringPair> pairs = new ArrayList<StringPair>(2);
        if (this.announcements == null) return pairs;
        for(int i=0; i<this.announcements.size(); i++) {
            Announcement a = this.announcements.get(i);
            if (a.getStartTime() <= now && a.getEndTime() >= now) {
                StringPair sp = new StringPair();
                sp.setFirst(a.getContent());
                sp.setSecond(a.getUrl());
                pairs.add(sp);
            }
        }
        return pairs;
    }
}
