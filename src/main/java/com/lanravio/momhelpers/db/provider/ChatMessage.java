/*
 * Models one chat message as stored locally and carried over XMPP with Smack, converting in both
 * directions. The Message constructor reads a received packet: it works out direction, peer and
 * room from the addresses, unpacks the JSON body through the nested JsonBody, and takes the send
 * time from a delay stamp when one is present. toMessage and getJsonBody go the other way, packing
 * contentType, body, length and qid back into JSON. Identity is the packet id alone, so equals and
 * hashCode treat two messages with the same id as the same message. The remaining helpers sort
 * messages for display: visibility, time headers and the filtered text.
 */
package com.lanravio.momhelpers.db.provider;

import com.lanravio.momhelpers.MomApplication;
import com.lanravio.momhelpers.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;
import java.util.HashMap;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.packet.DelayInformation;

public class ChatMessage implements Serializable {

    /**
     * SEND is 0, which is also the int default, so a message whose direction is never set counts
     * as sent by the owner.
     */
    public interface Direction {
        int SEND = 0;
        int RECEIVE = 1;
    }

    public interface Extension {
        String AVATAR = "avatar";
        String NICK = "nick";
        String PROGRESS = "progress";
        String ID = "id";
        String MAGIC_ID = "magic_id";
        String ROLE_ID = "roleid";
        String SEND_TIME = "time";
        String IS_VIP = "isVip";
    }

    /**
     * Values 0 to 12 double as indexes into JsonBody.types. HINT (-1) has no slot there and is
     * written as "hint" instead.
     */
    public interface ContentType {
        int HINT = -1;
        int TEXT = 0;
        int IMAGE = 1;
        int VOICE = 2;
        int AT = 3;
        int REWARD = 4;
        int SOLVED = 5;
        int UNSOLVED = 6;
        int REFUSE = 7;
        int ACCEPT = 8;
        int FINISH = 9;
        int OFFER_HELP = 10;
        int SEEK_HELP = 11;
        int APPEND_HELP = 12;
    }


    /**
     * setStatus accepts only this 0 to 4 range and throws for anything else.
     */
    public interface Status {
        int PREPARE = 0;
        int SENT = 1;
        int REACHED = 2;
        int READ = 3;
        int FAILED = 4;
    }


    /**
     * Wire format of a message body. Gson maps the instance fields by their own names (msg, url,
     * type, state, qid, length) and skips the static ones. The type travels as a string label
     * rather than as a number.
     */
    public static class JsonBody {

        private static final Gson gson = new GsonBuilder().create();

        /**
         * Returns null only for a null body, and callers then keep their defaults. If parsing
         * throws, the result is a TEXT body with no msg, so a malformed body turns into an empty
         * text message instead of an error.
         */
        public static JsonBody fromBody(String body) {
            JsonBody bodyx;
            try {
                bodyx = body == null ? null : gson.fromJson(body, JsonBody.class);
            } catch (Exception e) {
                e.printStackTrace();
                bodyx = new JsonBody(ChatMessage.ContentType.TEXT, null, 0);
            }
            return bodyx;
        }

        private String msg;
        private String url;
        private String type;
        /**
         * Read and written through getSolved and setSolved, but it appears in the JSON under the
         * key "state".
         */
        private int state;
        private String qid;
        private int length;
        /**
         * The position of each label equals its ContentType value, for example IMAGE 1 gives "jpg"
         * and REWARD 4 gives "reward". Adding a content type means appending a label here at the
         * matching index.
         */
        public static final String types[] = { "txt", "jpg", "voice", "at", "reward", "solved", "resolved", "refuse", "accept", "finish", "offer_help", "seek_help", "append_help" };

        /**
         * Image and voice bodies go into url, and every other body goes into msg. getJsonBody and
         * the ChatMessage(Message) constructor both depend on this split.
         */
        public JsonBody(int type, String body, int length) {
            if (type == ContentType.IMAGE || type == ContentType.VOICE) {
                url = body;
            } else {
                msg = body;
            }
            if (type == ChatMessage.ContentType.HINT) {
                this.type = "hint";
            } else {
                // Any type other than HINT that falls outside 0 to 12 throws
                // ArrayIndexOutOfBoundsException here.
                this.type = types[type2Position(type)];
            }
            this.length = length;
        }

        /**
         * Identity mapping, paired with position2Type, so a ContentType value and its index in
         * types are the same number.
         */
        private int type2Position(int type) {
            return type;
        }

        private int position2Type(int position) {
            return position;
        }

        public String getType() {
            return type;
        }

        public int getLength() {
            return length;
        }

        /**
         * Linear search for the label. For example, "voice" is found at index 2 and gives VOICE.
         */
        public int getTypeId() {
            for (int i = 0; i < types.length; i++) {
                if (types[i].equals(type)) {
                    return position2Type(i);
                }
            }
            // Both "hint" and any label not in the table, including a null type, land here as
            // HINT.
            return ChatMessage.ContentType.HINT;
        }

        public String getMsg() {
            return msg;
        }

        public String getUrl() {
            return url;
        }

        public String getQid() {
            return qid;
        }

        public void setQid(String qid) {
            this.qid = qid;
        }

        public int getSolved() {
            return state;
        }

        public void setSolved(int solved) {
            this.state = solved;
        }

        public String toJson() {
            return gson.toJson(this);
        }
    }


    private static final long serialVersionUID = 1L;

    /**
     * Lazily filled from the current user by getOwerId when it is null.
     */
    private String owerId;

    private String id;
    private int direction;
    private int status;
    private String participantId;
    private String body;
    private String localPath;
    private String subject;
    private long sendTime;
    private int contentType;
    private String roomId; // 如果是群信息，这是信息来源的群
    private int length;
    // 是否显示时间。
    private boolean showSendTime = false;
    /**
     * Set only when a delay stamp supplied the send time, which marks the message as delivered
     * late.
     */
    private volatile boolean isDelay = false;
    /**
     * Transient, so Java serialization does not carry these entries.
     */
    private transient HashMap<String, String> extensions = new HashMap<String, String>();
    private String qid;

    /**
     * Used for locally created messages: a fresh Smack packet id and the current time as the send
     * time.
     */
    public ChatMessage(){
        this.id = Packet.nextID();
        this.sendTime = System.currentTimeMillis();
    }

    /**
     * Builds a JsonBody from the current fields, so body is stored under url or msg according to
     * contentType, as the JsonBody constructor decides. A contentType outside the table throws at
     * this point.
     */
    public String getJsonBody() {
        JsonBody body = new JsonBody(contentType, this.body, length);
        body.setQid(qid);
        return body.toJson();
    }

    /**
     * Reads the current user's id first, because both the chat and the groupchat branches compare
     * addresses against it.
     */
    public ChatMessage(final Message message) {
        owerId = MomApplication.getInstance().getCurrentUser().getId();
        if (message.getType() == Message.Type.chat ) { // 非组聊天
            String from = StringUtils.parseBareAddress(message.getFrom());
            // A sender whose local part is this fixed id is rewritten to the owner's own bare
            // address. This also changes the passed Message's from field, so the caller sees the
            // altered packet.
            if(StringUtils.parseName(message.getFrom()).equals("100001")){
                from = owerId + "@" + "chat-server.example";
                message.setFrom(from + "/" + "Smack");
            }
            String to = StringUtils.parseBareAddress(message.getTo());
            final String me = MomApplication.getInstance().getCurrentUser().getId();
            // After that rewrite, such messages match me and are recorded as SEND with the
            // recipient as the peer.
            if (me != null && me.equals(StringUtils.parseName(message.getFrom()))) {
                this.direction = ChatMessage.Direction.SEND;
                this.participantId = to;
            } else {
                this.direction = ChatMessage.Direction.RECEIVE;
                this.participantId = from;
            }
        } else if (message.getType() == Message.Type.groupchat) {
            // In a room the peer keeps the full room/nick address, roomId gets the bare room
            // address, and the message counts as sent when the nick (the resource) equals the
            // owner id.
            participantId = message.getFrom();
            roomId = StringUtils.parseBareAddress(message.getFrom());
            this.direction = owerId != null && owerId.equals(StringUtils.parseResource(message.getFrom()))
                    ? ChatMessage.Direction.SEND : ChatMessage.Direction.RECEIVE;
        } else {
            // For other packet types direction is left at 0, which reads as SEND.
            participantId = message.getFrom();
        }
        status = ChatMessage.Status.PREPARE;
        // Replaces the id generated by the default initialisation, so equality follows the packet
        // id.
        id = message.getPacketID();
        // With a null body, context is null, and body, contentType (0, TEXT), length and qid keep
        // their defaults.
        JsonBody context = JsonBody.fromBody(message.getBody());
        if (context != null) {
            if (context.getTypeId() == ChatMessage.ContentType.IMAGE || context.getTypeId() == ChatMessage.ContentType.VOICE) {
                this.body =  context.getUrl() ;
            } else {
                this.body = context.getMsg();
            }
            this.contentType = context.getTypeId();
            this.length = context.getLength();
            qid = context.getQid();
        }

        // A delay stamp, when present, supplies the original send time. Otherwise the time of
        // receipt is used.
        PacketExtension extar = message.getExtension("jabber:x:delay");
        if (extar != null && extar instanceof DelayInformation) { // 如果是离线信息

            DelayInformation dlayExtar = (DelayInformation) extar;
            if (dlayExtar.getStamp() != null) {
                this.sendTime = dlayExtar.getStamp().getTime();
                isDelay = true;
            } else {
                sendTime = System.currentTimeMillis();
            }
        } else {
            sendTime = System.currentTimeMillis();
        }

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getParticipantId() {
        return participantId;
    }

    public void setParticipantId(String participantId) {
        this.participantId = participantId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public boolean isDelay() {
        return isDelay;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public int getStatus() {
        return status;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public boolean isShowSendTime() {
        return showSendTime;
    }

    public void setShowSendTime(boolean showSendTime) {
        this.showSendTime = showSendTime;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    /**
     * Only id, body and, for one-to-one chats, type and addresses are set. subject, extensions and
     * roomId are not copied into the packet.
     */
    public Message toMessage() {
        Message msg = new Message();
        msg.setPacketID(id);
        msg.setBody(getJsonBody());
        // A message is in a group when roomId is non-null, and group messages get no type, from or
        // to here.
        if (!isInChatGroup()) { // 在群中不需要设置发件人和地址.
            msg.setType(Message.Type.chat);
            String me = MomApplication.getInstance().getCurrentUser().getId();
            if (isFromOnwer()) {
                msg.setFrom(Utils.complateUserJid(me, true));
                msg.setTo(Utils.complateUserJid(participantId, true));
            } else {
                msg.setFrom(Utils.complateUserJid(participantId, true));
                msg.setTo(Utils.complateUserJid(me, true));
            }
        }
        return msg;
    }

    /**
     * Enforces the Status range. For example, 5 throws IllegalArgumentException and 4 (FAILED) is
     * accepted.
     */
    public void setStatus(int status) {
        if (status < 0 || status > 4) {
            throw new IllegalArgumentException("staus code error " + status);
        }
        this.status = status;
    }

    public boolean isInChatGroup() {
        return roomId != null;
    }

    public void removeExtension(String elemantName) {
        extensions.remove(elemantName);
    }

    public void addExtension(String elementName, String XMLContent) {
        extensions.put(elementName, XMLContent);
    }

    public String getExtension(String elementName) {
        return extensions.get(elementName);
    }

    public boolean isFromOnwer() {
        return direction == Direction.SEND;
    }

    /**
     * Hashes the id alone, which keeps it consistent with equals.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }


    /**
     * True when the peer equals the fixed server domain, or, for a group message only, when the
     * resource of the peer address is the fixed id "100000".
     */
    public boolean isFromServer() {
        boolean isFromServer = participantId != null && participantId.equals("chat-server.example");
        if (isFromServer == false && this.isInChatGroup()) {
            isFromServer = participantId != null && "100000".equals(StringUtils.parseResource(participantId));
        }
        return isFromServer;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        final ChatMessage other = (ChatMessage) obj;
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        return true;
    }

    public boolean isAt(){
        return contentType == ContentType.AT;
    }

    /**
     * Filled in on first access from the current user, so messages created with the no-arg
     * constructor still report an owner.
     */
    String getOwerId() {
        if (owerId == null) {
            owerId = MomApplication.getInstance().getCurrentUser().getId();
        }
        return owerId;
    }

    void setOwerId(String owerId) {
        this.owerId = owerId;
    }

    //隐藏
    public boolean invisible() {
        // Hidden when it is a hint from someone else, when the owner sent a SOLVED, FINISH or
        // REFUSE, or, whatever the direction, when it is ACCEPT, UNSOLVED, AT or APPEND_HELP. For
        // example, a received FINISH stays visible, while a sent FINISH is hidden.
        return (isHint() && !isFromOnwer()) ||
                (isFromOnwer() && (contentType == ContentType.SOLVED || contentType == ContentType.FINISH || contentType == ContentType.REFUSE)) ||
                contentType == ContentType.ACCEPT || contentType == ContentType.UNSOLVED
                || contentType == ContentType.AT || contentType == ContentType.APPEND_HELP;
    }

    public String getQid() {
        return qid;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    public boolean isSolved(){
        return contentType == ContentType.SOLVED;
    }

    public boolean isHint(){
        return contentType == ContentType.HINT;
    }

    public String getDisplyContent(){
        // Passes the raw body and contentType through the shared MessageFilter.CHAT_FILTER to get
        // the text for display.
        return MessageFilter.CHAT_FILTER.filter(contentType, body);
    }

    /**
     * Shows a time header for the first message, or when more than three minutes separate this
     * message from the previous one.
     */
    public void setShowSendTimeByPrevious(ChatMessage beforeMsg){
        if(beforeMsg == null){
            showSendTime = true;
        } else {
            // The threshold is 1000 × 60 × 3 = 180000 ms and the comparison is strict. A gap of
            // exactly 180000 ms hides the header, and 180001 ms shows it.
            showSendTime = this.sendTime - beforeMsg.getSendTime() > (1000L * 60 * 3);
        }
    }

    /**
     * AT counts as plain here even though invisible hides it.
     */
    public boolean isPlain(){
        return contentType == ContentType.TEXT
                || contentType == ContentType.IMAGE
                || contentType == ContentType.VOICE
                || contentType == ContentType.AT;
    }
}
