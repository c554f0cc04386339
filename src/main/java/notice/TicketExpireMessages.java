/*
 * Builds the title and content shown when a ticket expires, from a reason string.
 * buildTicketExpire splits an optional source prefix from a numeric code, picks string resources
 * by code, and appends a short tag that names the source. NoticeService extends this class.
 */
package notice;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.ioa.R;
import com.tencent.tmf.android.application.ContextHolder;

public class TicketExpireMessages {

    public static class TicketMessage {
        public String title = null;
        public String content = null;

        public String brand = null;
    }

    /**
     * Accepts "<source>:<code>" or a bare code. "RootServerHB:1007" gives source RootServerHB and
     * code 1007. "a:b:c" splits into three parts, so str becomes null and Integer.valueOf throws,
     * leaving code 0. A null input throws on contains, also leaving code 0. "Foo:x" keeps source
     * Foo but leaves code 0.
     */
    public static TicketMessage buildTicketExpire(String str) {
        String source = "";
        int code = 0;
        try {
            // input is either "<source>:<code>" or a plain code
            if (str.contains(":")) {
                String[] split = str.split(":");
                if (split != null && split.length == 2) {
                    source = split[0];
                    str = split[1];
                } else {
                    str = null;
                }
            }
            code = Integer.valueOf(str);
        } catch (Exception e) {
        }
        Context context = ContextHolder.c;
        String title;
        String content;
        // Resources are chosen by this code-to-key mapping, not by the number in the resource
        // name; for example, 1007 uses the ticket_expire_10053 texts.
        if (code == 1007) {
            title = context.getResources().getString(R.string.ticket_expire_10053_title);
            content = context.getResources().getString(R.string.ticket_expire_10053_content);
        } else if (code == 1008) {
            title = context.getResources().getString(R.string.ticket_expire_10054_title);
            content = context.getResources().getString(R.string.ticket_expire_10054_content);
        } else if (code == 1009) {
            title = context.getResources().getString(R.string.ticket_expire_10011_title);
            content = context.getResources().getString(R.string.ticket_expire_10011_content);
        } else if (code == 1201) {
            title = context.getResources().getString(R.string.ticket_expire_10052_title);
            content = context.getResources().getString(R.string.ticket_expire_10052_content);
        } else if (code == 1203) {
            title = context.getResources().getString(R.string.ticket_expire_10051_title);
            content = context.getResources().getString(R.string.ticket_expire_10051_content);
        } else if (code != 10008) {
            title = context.getResources().getString(R.string.ticket_expire_default_title);
            content = context.getResources().getString(R.string.ticket_expire_default_content);
        } else {
            title = context.getResources().getString(R.string.ticket_expire_10008_title);
            content = context.getResources().getString(R.string.ticket_expire_10008_content);
        }
        // Sources are checked in order and the first match sets the tag; an unmatched source is
        // appended as written. For example, "RootServerHB:1007" gives content ending
        // "\n(1007-HB)", and "Foo:x" gives "\n(0-Foo)".
        if (!TextUtils.isEmpty(source)) {
            if (source.contains("RootServerHB")) {
                content = content + "\n(" + code + "-HB)";
            } else if (source.contains("TicketInvalid")) {
                content = content + "\n(" + code + "-TK)";
            } else if (source.contains("SmallTicketRetLogout")) {
                content = content + "\n(" + code + "-ST)";
            } else {
                content = content + "\n(" + code + "-" + source + ")";
            }
        }
        TicketMessage ticketMessage = new TicketMessage();
        ticketMessage.title = title;
        ticketMessage.content = content;
        // brand carries the source prefix, which is empty when the input had no colon.
        ticketMessage.brand = source;
        return ticketMessage;
    }
}
