// Part of the TDLib stand-in (see Client.java and AccountStore.java): supergroups and channels
// (created by tests or the start command, each with an invite link; join by link, possibly by
// request; posting by rights; deleting; editing; leave; history) and secret chats between two accounts (pending
// until the other side has a signed-in client, then ready; text messages once ready).
package org.drinkless.tdlib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class RoomStore {
    /** TDLib numbers supergroup chats -100… and secret chats -2000000000000 + their id. */
    private static final long SUPERGROUP_BASE = -1000000000000L;
    private static final long SECRET_BASE = -2000000000000L;

    private static final class Group {
        final long supergroupId;
        final String title;
        final boolean isChannel;
        final boolean joinByRequest;
        final long ownerId;
        final String hash;
        final Set<Long> members = new LinkedHashSet<>();
        final Map<Long, Boolean> admins = new HashMap<>();
        final Set<Long> requests = new LinkedHashSet<>();
        final List<TdApi.Message> messages = new ArrayList<>();

        Group(long supergroupId, String title, boolean isChannel, boolean joinByRequest, long ownerId, String hash) {
            this.supergroupId = supergroupId;
            this.title = title;
            this.isChannel = isChannel;
            this.joinByRequest = joinByRequest;
            this.ownerId = ownerId;
            this.hash = hash;
        }

        long chatId() {
            return SUPERGROUP_BASE - supergroupId;
        }
    }

    private static final class Secret {
        final int id;
        final long creatorId;
        final long peerId;
        TdApi.SecretChatState state = new TdApi.SecretChatStatePending();
        final List<TdApi.Message> messages = new ArrayList<>();

        Secret(int id, long creatorId, long peerId) {
            this.id = id;
            this.creatorId = creatorId;
            this.peerId = peerId;
        }
    }

    private static final Map<Long, Group> groups = new LinkedHashMap<>();
    private static final Map<Integer, Secret> secrets = new LinkedHashMap<>();
    private static long nextSupergroupId = 1;
    private static int nextSecretId = 1;

    private RoomStore() {}

    /** Adds a supergroup (a channel when [isChannel]) that [ownerId] created; returns its chat id. */
    public static long addGroup(long ownerId, String title, boolean isChannel, boolean joinByRequest) {
        synchronized (AccountStore.class) {
            long id = nextSupergroupId++;
            Group g = new Group(id, title, isChannel, joinByRequest, ownerId, "grp" + id + "x" + Long.toHexString(System.nanoTime()));
            g.members.add(ownerId);
            groups.put(g.chatId(), g);
            return g.chatId();
        }
    }

    public static String inviteLink(long chatId) {
        synchronized (AccountStore.class) {
            Group g = groups.get(chatId);
            return g == null ? null : "https://t.me/+" + g.hash;
        }
    }

    public static void addAdmin(long chatId, long userId, boolean canPostMessages) {
        synchronized (AccountStore.class) {
            Group g = groups.get(chatId);
            g.members.add(userId);
            g.admins.put(userId, canPostMessages);
        }
    }

    public static long post(long chatId, long fromId, String text) {
        synchronized (AccountStore.class) {
            TdApi.Message m = new TdApi.Message(AccountStore.takeMessageId(), new TdApi.MessageSenderUser(fromId), chatId, false,
                    (int) (System.currentTimeMillis() / 1000), new TdApi.MessageText(new TdApi.FormattedText(text, new TdApi.TextEntity[0])));
            groups.get(chatId).messages.add(m);
            tellMembers(groups.get(chatId), m);
            return m.id;
        }
    }

    /** Tells the members' clients of the group's new message [m], each as that member sees it. */
    private static void tellMembers(Group g, TdApi.Message m) {
        for (long member : g.members) AccountStore.tell(member, new TdApi.UpdateNewMessage(view(member, m)));
    }

    private static TdApi.ChatMemberStatus statusOf(Group g, long userId) {
        boolean member = g.members.contains(userId);
        if (userId == g.ownerId) return new TdApi.ChatMemberStatusCreator(member);
        if (!member) return new TdApi.ChatMemberStatusLeft();
        if (g.admins.containsKey(userId)) return new TdApi.ChatMemberStatusAdministrator(new TdApi.ChatAdministratorRights(g.admins.get(userId)));
        return new TdApi.ChatMemberStatusMember();
    }

    private static boolean canPost(Group g, long userId) {
        if (!g.members.contains(userId)) return false;
        if (!g.isChannel || userId == g.ownerId) return true;
        return g.admins.getOrDefault(userId, false);
    }

    /** The messages of the group [chatId] when [me] is a member (a forward's source), else null. */
    static List<TdApi.Message> groupMessages(AccountStore.Account me, long chatId) {
        Group g = groups.get(chatId);
        return g == null || !g.members.contains(me.id) ? null : g.messages;
    }

    /** Adds [content] from [me] to the group [chatId] (a forward's target), told to its members; null when [me] may not post there. */
    static TdApi.Message forwardInto(AccountStore.Account me, long chatId, TdApi.MessageContent content) {
        Group g = groups.get(chatId);
        if (!canPost(g, me.id)) return null;
        TdApi.Message m = new TdApi.Message(AccountStore.takeMessageId(), new TdApi.MessageSenderUser(me.id), chatId, true, (int) (System.currentTimeMillis() / 1000), content);
        g.messages.add(m);
        tellMembers(g, m);
        return m;
    }

    private static TdApi.Message view(long meId, TdApi.Message m) {
        boolean outgoing = m.senderId instanceof TdApi.MessageSenderUser && ((TdApi.MessageSenderUser) m.senderId).userId == meId;
        return new TdApi.Message(m.id, m.senderId, m.chatId, outgoing, m.date, m.content);
    }

    private static TdApi.Messages history(long meId, List<TdApi.Message> all, TdApi.GetChatHistory q) {
        List<TdApi.Message> newestFirst = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (q.fromMessageId == 0 || all.get(i).id <= q.fromMessageId) newestFirst.add(view(meId, all.get(i)));
        }
        // TDLib takes a negative offset (down to -99) to add messages newer than fromMessageId and
        // caps the limit at 100. Here a negative offset is clamped to 0, so those newer messages
        // never come back, and the limit has no upper bound.
        int start = Math.max(0, Math.min(newestFirst.size(), q.offset));
        int end = Math.min(newestFirst.size(), start + Math.max(0, q.limit));
        return new TdApi.Messages(newestFirst.size(), newestFirst.subList(start, end).toArray(new TdApi.Message[0]));
    }

    private static Secret secretOf(long chatId) {
        long id = chatId - SECRET_BASE;
        return id > 0 && id <= Integer.MAX_VALUE ? secrets.get((int) id) : null;
    }

    /** A secret chat waits until the other side has a signed-in client, which accepts it. */
    private static void settle(Secret s) {
        if (s.state instanceof TdApi.SecretChatStatePending && AccountStore.online(s.peerId)) {
            s.state = new TdApi.SecretChatStateReady();
            for (long side : new long[] {s.creatorId, s.peerId}) {
                AccountStore.tell(side, new TdApi.UpdateSecretChat(new TdApi.SecretChat(s.id, side == s.creatorId ? s.peerId : s.creatorId,
                        s.state, side == s.creatorId)));
            }
        }
    }

    /** [userId] has a signed-in client now: the secret chats waiting for it are accepted. */
    static void peerOnline(long userId) {
        for (Secret s : secrets.values()) {
            if (s.peerId == userId) settle(s);
        }
    }

    /** The supergroups and channels [me] is a member of, for the chat list. */
    static List<TdApi.Chat> chatsOf(AccountStore.Account me) {
        List<TdApi.Chat> chats = new ArrayList<>();
        for (Group g : groups.values()) {
            if (g.members.contains(me.id)) chats.add((TdApi.Chat) answer(me, new TdApi.GetChat(g.chatId())));
        }
        return chats;
    }

    private static TdApi.Chat secretChat(AccountStore.Account me, Secret s) {
        long other = me.id == s.creatorId ? s.peerId : s.creatorId;
        AccountStore.Account o = AccountStore.account(other);
        String title = o == null ? "" : (o.firstName + " " + (o.lastName == null ? "" : o.lastName)).trim();
        return new TdApi.Chat(SECRET_BASE + s.id, new TdApi.ChatTypeSecret(s.id, other), title, null);
    }

    /** The answer to [query] when it concerns a supergroup or secret chat; null to leave it to AccountStore. */
    static TdApi.Object answer(AccountStore.Account me, TdApi.Function query) {
        if (query instanceof TdApi.JoinChatByInviteLink) {
            String link = ((TdApi.JoinChatByInviteLink) query).inviteLink;
            for (Group g : groups.values()) {
                if (link == null || !(link.endsWith("/+" + g.hash) || link.endsWith("/joinchat/" + g.hash))) continue;
                if (g.members.contains(me.id)) return new TdApi.Error(400, "USER_ALREADY_PARTICIPANT");
                if (g.joinByRequest) {
                    g.requests.add(me.id);
                    return new TdApi.ChatJoinResultRequestSent();
                }
                g.members.add(me.id);
                return new TdApi.ChatJoinResultSuccess(g.chatId());
            }
            return new TdApi.Error(400, "INVITE_HASH_INVALID");
        }
        if (query instanceof TdApi.GetSupergroup) {
            for (Group g : groups.values()) {
                if (g.supergroupId == ((TdApi.GetSupergroup) query).supergroupId) return new TdApi.Supergroup(g.supergroupId, statusOf(g, me.id), g.isChannel);
            }
            return new TdApi.Error(400, "Supergroup not found");
        }
        if (query instanceof TdApi.CreateNewSecretChat) {
            long peer = ((TdApi.CreateNewSecretChat) query).userId;
            if (AccountStore.account(peer) == null || peer == me.id) return new TdApi.Error(400, "USER_ID_INVALID");
            Secret s = new Secret(nextSecretId++, me.id, peer);
            secrets.put(s.id, s);
            settle(s);
            return secretChat(me, s);
        }
        if (query instanceof TdApi.GetSecretChat) {
            Secret s = secrets.get(((TdApi.GetSecretChat) query).secretChatId);
            if (s == null || (s.creatorId != me.id && s.peerId != me.id)) return new TdApi.Error(400, "Secret chat not found");
            settle(s);
            return new TdApi.SecretChat(s.id, me.id == s.creatorId ? s.peerId : s.creatorId, s.state, me.id == s.creatorId);
        }
        long chatId;
        if (query instanceof TdApi.GetChat) chatId = ((TdApi.GetChat) query).chatId;
        else if (query instanceof TdApi.GetChatHistory) chatId = ((TdApi.GetChatHistory) query).chatId;
        else if (query instanceof TdApi.SendMessage) chatId = ((TdApi.SendMessage) query).chatId;
        else if (query instanceof TdApi.LeaveChat) chatId = ((TdApi.LeaveChat) query).chatId;
        else if (query instanceof TdApi.SearchChatMessages) chatId = ((TdApi.SearchChatMessages) query).chatId;
        else if (query instanceof TdApi.DeleteMessages) chatId = ((TdApi.DeleteMessages) query).chatId;
        else if (query instanceof TdApi.GetMessage) chatId = ((TdApi.GetMessage) query).chatId;
        else if (query instanceof TdApi.EditMessageText) chatId = ((TdApi.EditMessageText) query).chatId;
        else if (query instanceof TdApi.GetChatMember) chatId = ((TdApi.GetChatMember) query).chatId;
        else return null;
        Group g = groups.get(chatId);
        Secret s = secretOf(chatId);
        if (s != null && s.creatorId != me.id && s.peerId != me.id) s = null;
        if (g == null && s == null) return query instanceof TdApi.LeaveChat ? new TdApi.Error(400, "Chat not found") : null;
        boolean visible = g == null || g.members.contains(me.id) || !g.isChannel || me.id == g.ownerId;
        if (query instanceof TdApi.GetChat) {
            if (s != null) return secretChat(me, s);
            return new TdApi.Chat(g.chatId(), new TdApi.ChatTypeSupergroup(g.supergroupId, g.isChannel), g.title,
                    g.messages.isEmpty() ? null : view(me.id, g.messages.get(g.messages.size() - 1)));
        }
        if (query instanceof TdApi.GetChatMember) {
            // A group member's status, as GetSupergroup tells it (the chat screen asks it whether the user may delete for everyone).
            if (s != null) return null;
            TdApi.MessageSender who = ((TdApi.GetChatMember) query).memberId;
            return new TdApi.ChatMember(who, statusOf(g, who instanceof TdApi.MessageSenderUser ? ((TdApi.MessageSenderUser) who).userId : 0L));
        }
        if (query instanceof TdApi.GetChatHistory) {
            if (s != null) return history(me.id, s.messages, (TdApi.GetChatHistory) query);
            if (!visible) return new TdApi.Error(400, "CHANNEL_PRIVATE");
            return history(me.id, g.messages, (TdApi.GetChatHistory) query);
        }
        if (query instanceof TdApi.SearchChatMessages) {
            // Text messages of the group holding the query, newest first.
            if (s != null) return null;
            if (!visible) return new TdApi.Error(400, "CHANNEL_PRIVATE");
            return AccountStore.textHits(g.messages, (TdApi.SearchChatMessages) query, m -> view(me.id, m));
        }
        if (query instanceof TdApi.DeleteMessages) {
            // A group's message goes for all members: a member's own, or any for the owner and admins.
            if (s != null) return null;
            boolean admin = me.id == g.ownerId || g.admins.containsKey(me.id);
            for (long id : ((TdApi.DeleteMessages) query).messageIds) g.messages.removeIf(m -> m.id == id && (admin || view(me.id, m).isOutgoing));
            return new TdApi.Ok();
        }
        if (query instanceof TdApi.GetMessage || query instanceof TdApi.EditMessageText) {
            // A group's message as [me] sees it; as in TDLib, only the sender's own text messages can be edited.
            if (s != null) return null;
            long id = query instanceof TdApi.GetMessage ? ((TdApi.GetMessage) query).messageId : ((TdApi.EditMessageText) query).messageId;
            for (int i = 0; i < g.messages.size(); i++) {
                TdApi.Message m = g.messages.get(i);
                if (m.id != id) continue;
                if (query instanceof TdApi.GetMessage) return view(me.id, m);
                if (!view(me.id, m).isOutgoing || !(m.content instanceof TdApi.MessageText)) return new TdApi.Error(400, "Message can't be edited");
                TdApi.Message edited = new TdApi.Message(m.id, m.senderId, m.chatId, false, m.date,
                        new TdApi.MessageText(((TdApi.InputMessageText) ((TdApi.EditMessageText) query).inputMessageContent).text));
                g.messages.set(i, edited);
                return view(me.id, edited);
            }
            return new TdApi.Error(404, "Message not found");
        }
        if (query instanceof TdApi.LeaveChat) {
            if (s != null) return new TdApi.Error(400, "Chat not found");
            if (!g.members.remove(me.id)) return new TdApi.Error(400, "USER_NOT_PARTICIPANT");
            g.admins.remove(me.id);
            return new TdApi.Ok();
        }
        TdApi.SendMessage q = (TdApi.SendMessage) query;
        // A group takes what a private chat takes (the chat's composer sends it a photo, a poll, a sticker...); a secret chat text only.
        TdApi.MessageContent content = s == null || q.inputMessageContent instanceof TdApi.InputMessageText ? AccountStore.contentOf(q.inputMessageContent) : null;
        if (content == null) return new TdApi.Error(400, "Unsupported message content");
        if (s != null) {
            settle(s);
            if (!(s.state instanceof TdApi.SecretChatStateReady)) return new TdApi.Error(400, "Chat is not accessible");
        } else if (!canPost(g, me.id)) {
            return new TdApi.Error(403, "CHAT_WRITE_FORBIDDEN");
        }
        TdApi.Message m = new TdApi.Message(AccountStore.takeMessageId(), new TdApi.MessageSenderUser(me.id), chatId, true,
                (int) (System.currentTimeMillis() / 1000), content);
        (s != null ? s.messages : g.messages).add(m);
        if (s == null) tellMembers(g, m);
        else for (long side : new long[] {s.creatorId, s.peerId}) AccountStore.tell(side, new TdApi.UpdateNewMessage(view(side, m)));
        return m;
    }
}
