// Part of the TDLib stand-in (see Client.java): the in-memory "Telegram side". It keeps the
// accounts (phone, names, username, optional 2-step password), the login codes it issues, the
// signed-in sessions by TDLib database directory (so a new client of the same directory resumes)
// and the private chats between accounts, and answers a signed-in client's queries from them.
// Tests and the start command add accounts and messages; a login code is printed and readable.
package org.drinkless.tdlib;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;

public final class AccountStore {
    static final class Account {
        final long id;
        final String phone;
        String firstName;
        final String lastName;
        String username;
        final String password;
        final String passwordHint;
        final Set<Long> contacts = new LinkedHashSet<>();
        /** A bot's inline keyboard labels (see addBot); null for a person. */
        String[] botButtons;
        /** Whether the bot asks for its tap answers to show as an alert (see answerTapsAsAlerts). */
        boolean botAlerts;
        /** How long the bot takes to answer a tap (see answerTapsAfter); 0 answers at once. */
        long botAnswerDelayMs;

        Account(long id, String phone, String firstName, String lastName, String username, String password,
                String passwordHint) {
            this.id = id;
            this.phone = phone;
            this.firstName = firstName;
            this.lastName = lastName;
            this.username = username;
            this.password = password;
            this.passwordHint = passwordHint;
        }

        TdApi.User toUser() {
            String[] active = username == null ? new String[0] : new String[] {username};
            return new TdApi.User(id, firstName, lastName, new TdApi.Usernames(active, new String[0], username),
                    digits(phone), new TdApi.UserStatusEmpty(), botButtons != null ? new TdApi.UserTypeBot() : new TdApi.UserTypeRegular());
        }
    }

    private static final SecureRandom random = new SecureRandom();
    private static final Map<String, Account> byPhone = new HashMap<>();
    private static final Map<Long, Account> byId = new HashMap<>();
    private static final Map<String, String> codes = new HashMap<>();
    private static final Map<String, Long> sessions = new HashMap<>();
    /** Messages of each private chat, keyed by the two user ids, lower first. */
    private static final Map<String, List<TdApi.Message>> dialogs = new LinkedHashMap<>();
    /** How far each user has read each private chat ("reader:other"): the last message id viewed. */
    private static final Map<String, Long> readUpTo = new HashMap<>();
    /** The chats each signed-in user has opened (OpenChat) and not closed. */
    private static final Map<Long, Set<Long>> openChats = new HashMap<>();
    /** The chat action (ChatActionTyping, ChatActionCancel) each user last sent into a chat ("sender:other"). */
    private static final Map<String, String> actions = new HashMap<>();
    /** The message ids each user deleted for themselves only (DeleteMessages without revoke). */
    private static final Map<Long, Set<Long>> hidden = new HashMap<>();
    /** The users each user has blocked (see block): Telegram refuses a message to one of them. */
    private static final Map<Long, Set<Long>> blocked = new HashMap<>();
    /** The users whose deletes Telegram refuses (see refuseDeletes). */
    private static final Set<Long> deleteRefused = new HashSet<>();
    private static long nextUserId = 1000;
    /** Group calls by id: the user ids of those in each call. */
    private static final Map<Integer, Set<Long>> groupCalls = new HashMap<>();
    private static int nextGroupCallId = 1;
    /** 1:1 calls by id: the caller, the callee, video or not, and the state both sides were last told. */
    private static final class CallRecord {
        final long callerId;
        final long calleeId;
        final boolean isVideo;
        TdApi.CallState state = new TdApi.CallStatePending(true, false);

        CallRecord(long callerId, long calleeId, boolean isVideo) {
            this.callerId = callerId;
            this.calleeId = calleeId;
            this.isVideo = isVideo;
        }
    }
    private static final Map<Integer, CallRecord> calls = new HashMap<>();
    private static int nextCallId = 1;
    /** The signed-in clients of each user, told of changes another user makes (UpdateCall). */
    private static final Map<Long, List<Consumer<TdApi.Object>>> listeners = new HashMap<>();
    /** The files on the "Telegram side", by file id: their bytes, downloaded on DownloadFile. */
    private static final Map<Integer, byte[]> files = new HashMap<>();
    /** One numbering for every chat's messages (RoomStore's too), so GetChats orders chats by their newest message. */
    private static long nextMessageId = 1;
    private static int nextFileId = 1;
    /** The stickers every account has installed (GetStickers), added by addSticker. */
    private static final List<TdApi.Sticker> stickers = new ArrayList<>();
    private static long nextPollId = 1;

    private AccountStore() {}

    static synchronized long takeMessageId() {
        return nextMessageId++;
    }

    /** Phone numbers are compared by their digits only. */
    private static String digits(String phone) {
        return phone == null ? "" : phone.replaceAll("[^0-9]", "");
    }

    /** Adds an account; [password] null means no 2-step verification. Returns the user id. */
    public static synchronized long addAccount(String phone, String firstName, String lastName, String username,
            String password, String passwordHint) {
        Account account = new Account(nextUserId++, phone, firstName, lastName, username, password, passwordHint);
        byPhone.put(digits(phone), account);
        byId.put(account.id, account);
        return account.id;
    }

    /**
     * Adds a bot account [username]: it answers "/start" with a greeting to the sender and an inline
     * keyboard of [buttons] (each label its callback data), and a tap on one of them with an answer
     * naming the label and who tapped it. Returns the bot's user id.
     */
    public static synchronized long addBot(String username, String name, String... buttons) {
        // Bots sign in with no phone; a number of their own keeps them apart in the phone index.
        long id = addAccount("+999 " + nextUserId, name, "", username, null, null);
        byId.get(id).botButtons = buttons.clone();
        return id;
    }

    /** Bot [botId] answers the taps on its buttons from now on as an alert (CallbackQueryAnswer.showAlert). */
    public static synchronized void answerTapsAsAlerts(long botId) {
        byId.get(botId).botAlerts = true;
    }

    /** Bot [botId] answers the taps on its buttons [millis] ms after them from now on, as a busy bot does. */
    public static synchronized void answerTapsAfter(long botId, long millis) {
        byId.get(botId).botAnswerDelayMs = millis;
    }

    private static final Map<Class<?>, Long> handleDelays = new HashMap<>();

    /** Queries of [kind] are handled [millis] ms after they are sent from now on, as on a slow link; 0 at once. */
    public static synchronized void handleAfter(Class<? extends TdApi.Function> kind, long millis) {
        handleDelays.put(kind, millis);
    }

    /** How long [query] waits before its client handles it (see handleAfter). */
    static synchronized long handleDelay(TdApi.Function query) {
        return handleDelays.getOrDefault(query.getClass(), 0L);
    }

    private static final Map<Class<?>, Long> answerDelays = new HashMap<>();

    /** Queries of [kind] are answered [millis] ms after they are done from now on, as a slow connection answers; 0 answers at once. */
    public static synchronized void answerAfter(Class<? extends TdApi.Function> kind, long millis) {
        answerDelays.put(kind, millis);
    }

    /** How long the answer to [query] waits: a tap's on a bot's answerTapsAfter, else its kind's answerAfter, else 0. */
    static synchronized long answerDelay(TdApi.Function query) {
        Account bot = query instanceof TdApi.GetCallbackQueryAnswer ? byId.get(((TdApi.GetCallbackQueryAnswer) query).chatId) : null;
        return bot != null ? bot.botAnswerDelayMs : answerDelays.getOrDefault(query.getClass(), 0L);
    }

    /** A bot's answer to [text] from [from]: "/start" gets the greeting and keyboard, anything else none. */
    private static void botReply(Account bot, Account from, TdApi.MessageContent content) {
        if (!(content instanceof TdApi.MessageText)) return;
        String text = ((TdApi.MessageText) content).text.text.trim();
        if (!text.equals("/start") && !text.startsWith("/start ")) return;
        TdApi.InlineKeyboardButton[][] rows = new TdApi.InlineKeyboardButton[1][bot.botButtons.length];
        for (int i = 0; i < bot.botButtons.length; i++) {
            byte[] data = bot.botButtons[i].getBytes(java.nio.charset.StandardCharsets.UTF_8);
            rows[0][i] = new TdApi.InlineKeyboardButton(bot.botButtons[i], new TdApi.InlineKeyboardButtonTypeCallback(data));
        }
        TdApi.Message reply = new TdApi.Message(nextMessageId++, new TdApi.MessageSenderUser(bot.id), 0L, false,
                (int) (System.currentTimeMillis() / 1000),
                new TdApi.MessageText(new TdApi.FormattedText("Hello, " + from.firstName + "! Pick one:", new TdApi.TextEntity[0])));
        reply.replyMarkup = new TdApi.ReplyMarkupInlineKeyboard(rows);
        dialogs.computeIfAbsent(dialogKey(bot.id, from.id), k -> new ArrayList<>()).add(reply);
        tellMessage(bot.id, from.id, reply);
    }

    /** A tap on a callback button of bot message [messageId]: answered when the message offers that data. */
    private static TdApi.Object callbackAnswer(Account me, TdApi.GetCallbackQueryAnswer q) {
        Account bot = byId.get(q.chatId);
        if (bot == null || bot.botButtons == null) return new TdApi.Error(400, "BOT_RESPONSE_TIMEOUT");
        if (!(q.payload instanceof TdApi.CallbackQueryPayloadData)) return new TdApi.Error(400, "Unsupported payload");
        byte[] data = ((TdApi.CallbackQueryPayloadData) q.payload).data;
        for (TdApi.Message m : dialogs.getOrDefault(dialogKey(me.id, q.chatId), new ArrayList<>())) {
            if (m.id != q.messageId || !(m.replyMarkup instanceof TdApi.ReplyMarkupInlineKeyboard)) continue;
            for (TdApi.InlineKeyboardButton[] row : ((TdApi.ReplyMarkupInlineKeyboard) m.replyMarkup).rows) {
                for (TdApi.InlineKeyboardButton b : row) {
                    if (b.type instanceof TdApi.InlineKeyboardButtonTypeCallback
                            && java.util.Arrays.equals(((TdApi.InlineKeyboardButtonTypeCallback) b.type).data, data)) {
                        return new TdApi.CallbackQueryAnswer(b.text + ", chosen by " + me.firstName + ".", bot.botAlerts, "");
                    }
                }
            }
        }
        return new TdApi.Error(400, "DATA_INVALID");
    }

    /** Renames user [userId] to [firstName] and tells every signed-in client (UpdateUser), as TDLib does. */
    public static synchronized void rename(long userId, String firstName) {
        byId.get(userId).firstName = firstName;
        for (long other : listeners.keySet()) tell(other, new TdApi.UpdateUser(byId.get(userId).toUser()));
    }

    /** Gives user [userId] the username [username] and tells every signed-in client (UpdateUser), as TDLib does. */
    public static synchronized void changeUsername(long userId, String username) {
        byId.get(userId).username = username;
        for (long other : listeners.keySet()) tell(other, new TdApi.UpdateUser(byId.get(userId).toUser()));
    }

    /** User [userId] blocks ([on]) or unblocks [otherId], as from another of their devices. */
    public static synchronized void block(long userId, long otherId, boolean on) {
        Set<Long> set = blocked.computeIfAbsent(userId, k -> new HashSet<>());
        if (on) set.add(otherId); else set.remove(otherId);
    }

    /** Telegram refuses ([on]) every delete of [userId] in a private chat, as with MESSAGE_DELETE_FORBIDDEN. */
    public static synchronized void refuseDeletes(long userId, boolean on) {
        if (on) deleteRefused.add(userId); else deleteRefused.remove(userId);
    }

    /** Makes [contactId] a contact of [userId]. */
    public static synchronized void addContact(long userId, long contactId) {
        byId.get(userId).contacts.add(contactId);
    }

    /** Sends a text from user [fromId] to user [toId] in their private chat; returns the message id. */
    public static synchronized long sendText(long fromId, long toId, String text) {
        TdApi.Message message = new TdApi.Message(nextMessageId++, new TdApi.MessageSenderUser(fromId), 0L, false,
                (int) (System.currentTimeMillis() / 1000), new TdApi.MessageText(new TdApi.FormattedText(text, new TdApi.TextEntity[0])));
        dialogs.computeIfAbsent(dialogKey(fromId, toId), k -> new ArrayList<>()).add(message);
        tellMessage(fromId, toId, message);
        return message.id;
    }

    /** Sends a voice note of [duration] seconds with the bytes [data] from [fromId] to [toId]; returns the message id. */
    public static synchronized long sendVoiceNote(long fromId, long toId, byte[] data, int duration) {
        int fileId = nextFileId++;
        files.put(fileId, data.clone());
        TdApi.File file = new TdApi.File(fileId, data.length, data.length, new TdApi.LocalFile("", true, false, false, false, 0, 0, 0));
        TdApi.Message message = new TdApi.Message(nextMessageId++, new TdApi.MessageSenderUser(fromId), 0L, false,
                (int) (System.currentTimeMillis() / 1000), new TdApi.MessageVoiceNote(new TdApi.VoiceNote(duration, file),
                        new TdApi.FormattedText("", new TdApi.TextEntity[0])));
        dialogs.computeIfAbsent(dialogKey(fromId, toId), k -> new ArrayList<>()).add(message);
        tellMessage(fromId, toId, message);
        return message.id;
    }

    /** Sends the file [fileName] with the bytes [data] as a document from [fromId] to [toId]; returns the message id. */
    public static synchronized long sendDocument(long fromId, long toId, String fileName, byte[] data) {
        int fileId = nextFileId++;
        files.put(fileId, data.clone());
        TdApi.File file = new TdApi.File(fileId, data.length, data.length, new TdApi.LocalFile("", true, false, false, false, 0, 0, 0));
        return post(fromId, toId, new TdApi.MessageDocument(new TdApi.Document(fileName,
                mimeOf(fileName, "application/octet-stream"), file), new TdApi.FormattedText("", new TdApi.TextEntity[0])));
    }

    /** Sends the point [latitude], [longitude] from [fromId] to [toId]; returns the message id. */
    public static synchronized long sendLocation(long fromId, long toId, double latitude, double longitude) {
        return post(fromId, toId, new TdApi.MessageLocation(new TdApi.Location(latitude, longitude, 0.0)));
    }

    private static long post(long fromId, long toId, TdApi.MessageContent content) {
        TdApi.Message message = new TdApi.Message(nextMessageId++, new TdApi.MessageSenderUser(fromId), 0L, false,
                (int) (System.currentTimeMillis() / 1000), content);
        dialogs.computeIfAbsent(dialogKey(fromId, toId), k -> new ArrayList<>()).add(message);
        tellMessage(fromId, toId, message);
        return message.id;
    }

    /** Writes file [fileId] into [filesDirectory], as a finished download of it. */
    static synchronized TdApi.Object download(int fileId, String filesDirectory) {
        byte[] data = files.get(fileId);
        if (data == null) return new TdApi.Error(400, "Invalid file identifier");
        java.io.File local = new java.io.File(filesDirectory, "file_" + fileId);
        try {
            local.getParentFile().mkdirs();
            java.nio.file.Files.write(local.toPath(), data);
        } catch (java.io.IOException e) {
            return new TdApi.Error(500, "Can't write the file: " + e.getMessage());
        }
        return new TdApi.File(fileId, data.length, data.length,
                new TdApi.LocalFile(local.getPath(), true, true, false, true, 0, data.length, data.length));
    }

    /** Adds a sticker with the image [data] to the stickers every account has installed; returns its file id. */
    public static synchronized int addSticker(String emoji, byte[] data) {
        int fileId = nextFileId++;
        files.put(fileId, data.clone());
        TdApi.File file = new TdApi.File(fileId, data.length, data.length, new TdApi.LocalFile("", true, false, false, false, 0, 0, 0));
        stickers.add(new TdApi.Sticker(512, 512, emoji, file));
        return fileId;
    }

    /** The private chat of [userId] with [otherId] as [userId] sees it, oldest first. */
    public static synchronized List<TdApi.Message> history(long userId, long otherId) {
        List<TdApi.Message> seen = new ArrayList<>();
        for (TdApi.Message m : dialogs.getOrDefault(dialogKey(userId, otherId), List.of())) {
            if (!hidden.getOrDefault(userId, Set.of()).contains(m.id)) seen.add(view(byId.get(userId), otherId, m));
        }
        return seen;
    }

    /** The id of the last message [readerId] has viewed in the chat with [otherId]; 0 when none. */
    public static synchronized long lastRead(long readerId, long otherId) {
        return readUpTo.getOrDefault(readerId + ":" + otherId, 0L);
    }

    /** Whether [userId] has the chat with [otherId] opened (OpenChat) and not closed. */
    public static synchronized boolean isOpen(long userId, long otherId) {
        return openChats.getOrDefault(userId, Set.of()).contains(otherId);
    }

    /** The action [fromId] last sent into the chat with [toId] (e.g. "ChatActionTyping"), or null. */
    public static synchronized String chatAction(long fromId, long toId) {
        return actions.get(fromId + ":" + toId);
    }

    /** The login code last issued for [phone] and not yet used, or null. */
    public static synchronized String lastCode(String phone) {
        return codes.get(digits(phone));
    }

    static synchronized Account find(String phone) {
        return byPhone.get(digits(phone));
    }

    static synchronized void issueCode(String phone) {
        String code = String.format(Locale.ROOT, "%05d", random.nextInt(100000));
        codes.put(digits(phone), code);
        System.out.println("TDLib stand-in: login code for " + phone + " is " + code);
    }

    /** True once when [code] is the code issued for [phone]; a right code is used up. */
    static synchronized boolean takeCode(String phone, String code) {
        String issued = codes.get(digits(phone));
        if (issued == null || code == null || !issued.equals(code.trim())) return false;
        codes.remove(digits(phone));
        return true;
    }

    static synchronized Account sessionOf(String databaseDirectory) {
        Long id = sessions.get(databaseDirectory);
        return id == null ? null : byId.get(id);
    }

    static synchronized void startSession(String databaseDirectory, Account account) {
        sessions.put(databaseDirectory, account.id);
    }

    static synchronized void endSession(String databaseDirectory) {
        sessions.remove(databaseDirectory);
    }

    static synchronized void listen(long userId, Consumer<TdApi.Object> listener) {
        listeners.computeIfAbsent(userId, k -> new ArrayList<>()).add(listener);
        RoomStore.peerOnline(userId);
    }

    static synchronized void unlisten(Consumer<TdApi.Object> listener) {
        for (List<Consumer<TdApi.Object>> list : listeners.values()) list.remove(listener);
    }

    /**
     * The text messages of [all] (oldest first) that hold [q]'s query (trimmed, as SearchChats takes it), newest first and at most its limit, each as
     * [shown] gives it to the searcher; a message [shown] maps to null is left out.
     */
    static TdApi.FoundChatMessages textHits(List<TdApi.Message> all, TdApi.SearchChatMessages q, Function<TdApi.Message, TdApi.Message> shown) {
        String text = q.query.trim().toLowerCase(Locale.ROOT);
        List<TdApi.Message> found = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0 && found.size() < q.limit; i--) {
            TdApi.Message m = all.get(i);
            if (!(m.content instanceof TdApi.MessageText) || !((TdApi.MessageText) m.content).text.text.toLowerCase(Locale.ROOT).contains(text)) continue;
            TdApi.Message hit = shown.apply(m);
            if (hit != null) found.add(hit);
        }
        return new TdApi.FoundChatMessages(found.size(), found.toArray(new TdApi.Message[0]), 0L);
    }

    /** Tells both sides' clients the call's state, each seeing the other as the call's user (told first, as TDLib does). */
    private static void tellCall(int id, CallRecord call) {
        for (long side : new long[] {call.callerId, call.calleeId}) {
            boolean outgoing = side == call.callerId;
            long other = outgoing ? call.calleeId : call.callerId;
            for (Consumer<TdApi.Object> listener : listeners.getOrDefault(side, List.of())) {
                listener.accept(new TdApi.UpdateUser(byId.get(other).toUser()));
                listener.accept(new TdApi.UpdateCall(new TdApi.Call(id, other, outgoing, call.isVideo, call.state)));
            }
        }
    }

    /** Tells both sides' clients of a new message in their private chat, each as that side sees it. */
    private static void tellMessage(long fromId, long toId, TdApi.Message message) {
        tell(fromId, new TdApi.UpdateNewMessage(view(byId.get(fromId), toId, message)));
        if (toId != fromId && byId.containsKey(toId)) tell(toId, new TdApi.UpdateNewMessage(view(byId.get(toId), fromId, message)));
    }

    private static String dialogKey(long a, long b) {
        return Math.min(a, b) + ":" + Math.max(a, b);
    }

    /** A private chat's id is the other user's id, as TDLib numbers private chats. */
    private static TdApi.Chat chatOf(Account me, long otherId) {
        Account other = byId.get(otherId);
        if (other == null) return null;
        List<TdApi.Message> messages = dialogs.get(dialogKey(me.id, otherId));
        // The newest message this side still sees: one it deleted for itself only is not its chat's last.
        List<TdApi.Message> seen = history(me.id, otherId);
        TdApi.Message last = seen.isEmpty() ? null : seen.get(seen.size() - 1);
        String title = (other.firstName + " " + (other.lastName == null ? "" : other.lastName)).trim();
        TdApi.Chat chat = new TdApi.Chat(otherId, new TdApi.ChatTypePrivate(otherId), title, last);
        chat.lastReadInboxMessageId = readUpTo.getOrDefault(me.id + ":" + otherId, 0L);
        if (messages != null) {
            for (TdApi.Message m : messages) {
                if (m.id > chat.lastReadInboxMessageId && !view(me, otherId, m).isOutgoing) chat.unreadCount++;
            }
        }
        return chat;
    }

    /** The message as [me] sees it in the chat with [otherId]. */
    private static TdApi.Message view(Account me, long otherId, TdApi.Message m) {
        boolean outgoing = m.senderId instanceof TdApi.MessageSenderUser && ((TdApi.MessageSenderUser) m.senderId).userId == me.id;
        TdApi.Message seen = new TdApi.Message(m.id, m.senderId, otherId, outgoing, m.date, m.content);
        seen.replyMarkup = m.replyMarkup;
        seen.replyTo = m.replyTo;
        return seen;
    }

    /** The stored content of a message sent as [input]; null for other kinds or a file that can't be read. */
    static TdApi.MessageContent contentOf(TdApi.InputMessageContent input) {
        if (input instanceof TdApi.InputMessageText) return new TdApi.MessageText(((TdApi.InputMessageText) input).text);
        if (input instanceof TdApi.InputMessagePhoto) {
            TdApi.InputMessagePhoto p = (TdApi.InputMessagePhoto) input;
            TdApi.File file = fileOf(p.photo.photo);
            if (file == null) return null;
            TdApi.PhotoSize size = new TdApi.PhotoSize("x", file, p.photo.width, p.photo.height, new int[0]);
            return new TdApi.MessagePhoto(new TdApi.Photo(new TdApi.PhotoSize[] {size}), p.caption);
        }
        if (input instanceof TdApi.InputMessageDocument) {
            TdApi.InputMessageDocument d = (TdApi.InputMessageDocument) input;
            TdApi.File file = fileOf(d.document.document);
            if (file == null) return null;
            String name = new java.io.File(file.local.path).getName();
            return new TdApi.MessageDocument(new TdApi.Document(name, mimeOf(name, "application/octet-stream"), file), d.caption);
        }
        if (input instanceof TdApi.InputMessageVideo) {
            TdApi.InputMessageVideo v = (TdApi.InputMessageVideo) input;
            TdApi.File file = fileOf(v.video.video);
            if (file == null) return null;
            String name = new java.io.File(file.local.path).getName();
            return new TdApi.MessageVideo(new TdApi.Video(v.video.duration, v.video.width, v.video.height, name,
                    mimeOf(name, "video/mp4"), file), v.caption);
        }
        if (input instanceof TdApi.InputMessageVoiceNote) {
            TdApi.InputMessageVoiceNote v = (TdApi.InputMessageVoiceNote) input;
            TdApi.File file = fileOf(v.voiceNote.voiceNote);
            if (file == null) return null;
            return new TdApi.MessageVoiceNote(new TdApi.VoiceNote(v.voiceNote.duration, file), v.caption);
        }
        if (input instanceof TdApi.InputMessageLocation) {
            TdApi.Location l = ((TdApi.InputMessageLocation) input).location;
            if (l.latitude < -90 || l.latitude > 90 || l.longitude < -180 || l.longitude > 180) return null;
            return new TdApi.MessageLocation(l);
        }
        if (input instanceof TdApi.InputMessageContact) return new TdApi.MessageContact(((TdApi.InputMessageContact) input).contact);
        if (input instanceof TdApi.InputMessageSticker) {
            // Only an installed sticker, named by its file id, can be sent.
            TdApi.InputFile f = ((TdApi.InputMessageSticker) input).sticker;
            for (TdApi.Sticker sticker : stickers) {
                if (f instanceof TdApi.InputFileId && ((TdApi.InputFileId) f).id == sticker.sticker.id) return new TdApi.MessageSticker(sticker);
            }
            return null;
        }
        if (input instanceof TdApi.InputMessagePoll) {
            // As TDLib asks, a question and 2 to 10 options.
            TdApi.InputMessagePoll p = (TdApi.InputMessagePoll) input;
            if (p.question.text.trim().isEmpty() || p.options.length < 2 || p.options.length > 10) return null;
            TdApi.PollOption[] options = new TdApi.PollOption[p.options.length];
            for (int i = 0; i < options.length; i++) options[i] = new TdApi.PollOption(p.options[i], 0);
            return new TdApi.MessagePoll(new TdApi.Poll(nextPollId++, p.question, options, 0, p.isAnonymous, p.type, p.isClosed));
        }
        return null;
    }

    /** The MIME type the file name [name] suggests, else [fallback]. */
    private static String mimeOf(String name, String fallback) {
        String mime = java.net.URLConnection.guessContentTypeFromName(name);
        return mime != null ? mime : fallback;
    }

    /** A new TDLib file for a local file, downloaded already; null when it isn't a readable local file. */
    private static TdApi.File fileOf(TdApi.InputFile input) {
        if (!(input instanceof TdApi.InputFileLocal)) return null;
        java.io.File f = new java.io.File(((TdApi.InputFileLocal) input).path);
        if (!f.isFile() || !f.canRead()) return null;
        long size = f.length();
        int fileId = nextFileId++;
        try {
            files.put(fileId, java.nio.file.Files.readAllBytes(f.toPath()));
        } catch (java.io.IOException e) {
            return null;
        }
        return new TdApi.File(fileId, size, size, new TdApi.LocalFile(f.getPath(), true, true, false, true, 0, size, size));
    }

    static synchronized TdApi.Object answer(Account me, TdApi.Function query) {
        if (query instanceof TdApi.GetMe) return me.toUser();
        TdApi.Object room = RoomStore.answer(me, query);
        if (room != null) return room;
        if (query instanceof TdApi.GetUser) {
            Account user = byId.get(((TdApi.GetUser) query).userId);
            return user == null ? new TdApi.Error(404, "User not found") : user.toUser();
        }
        if (query instanceof TdApi.GetContacts) {
            long[] ids = me.contacts.stream().mapToLong(Long::longValue).toArray();
            return new TdApi.Users(ids.length, ids);
        }
        if (query instanceof TdApi.ImportContacts) {
            // A number that no account has imports as user 0, as TDLib reports it.
            TdApi.Contact[] given = ((TdApi.ImportContacts) query).contacts;
            long[] ids = new long[given.length];
            for (int i = 0; i < given.length; i++) {
                Account user = find(given[i].phoneNumber);
                if (user != null && user != me) me.contacts.add(ids[i] = user.id);
            }
            return new TdApi.ImportedContacts(ids, new int[given.length]);
        }
        if (query instanceof TdApi.GetChat) {
            TdApi.Chat chat = chatOf(me, ((TdApi.GetChat) query).chatId);
            return chat == null ? new TdApi.Error(400, "Chat not found") : chat;
        }
        if (query instanceof TdApi.GetChats) {
            // Chats with messages, newest last message first, then the contacts without any.
            List<TdApi.Chat> chats = new ArrayList<>();
            for (Account other : byId.values()) {
                if (other.id == me.id) continue;
                TdApi.Chat chat = chatOf(me, other.id);
                if (chat.lastMessage != null || me.contacts.contains(other.id)) chats.add(chat);
            }
            chats.addAll(RoomStore.chatsOf(me));
            chats.sort(Comparator.comparingLong((TdApi.Chat c) -> c.lastMessage == null ? 0 : c.lastMessage.id).reversed());
            int limit = Math.min(((TdApi.GetChats) query).limit, chats.size());
            long[] ids = chats.subList(0, limit).stream().mapToLong(c -> c.id).toArray();
            return new TdApi.Chats(chats.size(), ids);
        }
        if (query instanceof TdApi.SearchPublicChat) {
            String username = ((TdApi.SearchPublicChat) query).username;
            for (Account other : byId.values()) {
                if (username.equalsIgnoreCase(other.username)) return chatOf(me, other.id);
            }
            return new TdApi.Error(400, "USERNAME_NOT_OCCUPIED");
        }
        if (query instanceof TdApi.GetStickers) {
            // The installed stickers; a query keeps those of that emoji.
            TdApi.GetStickers q = (TdApi.GetStickers) query;
            List<TdApi.Sticker> found = new ArrayList<>();
            for (TdApi.Sticker sticker : stickers) {
                if ((q.query.isEmpty() || q.query.equals(sticker.emoji)) && found.size() < q.limit) found.add(sticker);
            }
            return new TdApi.Stickers(found.toArray(new TdApi.Sticker[0]));
        }
        if (query instanceof TdApi.CreatePrivateChat) {
            TdApi.Chat chat = chatOf(me, ((TdApi.CreatePrivateChat) query).userId);
            return chat == null ? new TdApi.Error(400, "User not found") : chat;
        }
        if (query instanceof TdApi.OpenChat) {
            long chatId = ((TdApi.OpenChat) query).chatId;
            if (chatOf(me, chatId) == null) return new TdApi.Error(400, "Chat not found");
            openChats.computeIfAbsent(me.id, k -> new HashSet<>()).add(chatId);
            return new TdApi.Ok();
        }
        if (query instanceof TdApi.CloseChat) {
            Set<Long> open = openChats.get(me.id);
            if (open == null || !open.remove(((TdApi.CloseChat) query).chatId)) return new TdApi.Error(400, "Chat not opened");
            return new TdApi.Ok();
        }
        if (query instanceof TdApi.GetChatHistory) {
            // Newest first, from fromMessageId (0: the newest message) on, moved by offset.
            TdApi.GetChatHistory q = (TdApi.GetChatHistory) query;
            if (chatOf(me, q.chatId) == null) return new TdApi.Error(400, "Chat not found");
            List<TdApi.Message> all = dialogs.getOrDefault(dialogKey(me.id, q.chatId), new ArrayList<>());
            List<TdApi.Message> newestFirst = new ArrayList<>();
            for (int i = all.size() - 1; i >= 0; i--) {
                if (!hidden.getOrDefault(me.id, Set.of()).contains(all.get(i).id)) newestFirst.add(view(me, q.chatId, all.get(i)));
            }
            int start = 0;
            while (q.fromMessageId != 0 && start < newestFirst.size() && newestFirst.get(start).id > q.fromMessageId) start++;
            start = Math.max(0, Math.min(newestFirst.size(), start + q.offset));
            int end = Math.min(newestFirst.size(), start + Math.max(0, q.limit));
            return new TdApi.Messages(newestFirst.size(), newestFirst.subList(start, end).toArray(new TdApi.Message[0]));
        }
        if (query instanceof TdApi.ViewMessages) {
            // As in TDLib, viewing marks messages read only in an opened chat or when forced.
            TdApi.ViewMessages q = (TdApi.ViewMessages) query;
            if (chatOf(me, q.chatId) == null) return new TdApi.Error(400, "Chat not found");
            Set<Long> open = openChats.get(me.id);
            if (q.forceRead || (open != null && open.contains(q.chatId))) {
                long newest = 0;
                for (long id : q.messageIds) newest = Math.max(newest, id);
                readUpTo.merge(me.id + ":" + q.chatId, newest, Math::max);
            }
            return new TdApi.Ok();
        }
        if (query instanceof TdApi.GetMessage) {
            TdApi.GetMessage q = (TdApi.GetMessage) query;
            for (TdApi.Message m : dialogs.getOrDefault(dialogKey(me.id, q.chatId), new ArrayList<>())) {
                if (m.id == q.messageId && !hidden.getOrDefault(me.id, Set.of()).contains(m.id)) return view(me, q.chatId, m);
            }
            return new TdApi.Error(404, "Message not found");
        }
        if (query instanceof TdApi.DeleteMessages) {
            // With revoke the messages go for both sides (others' messages too, as in a private
            // chat); without it they are hidden from the deleting user only.
            TdApi.DeleteMessages q = (TdApi.DeleteMessages) query;
            if (chatOf(me, q.chatId) == null) return new TdApi.Error(400, "Chat not found");
            if (deleteRefused.contains(me.id)) return new TdApi.Error(400, "MESSAGE_DELETE_FORBIDDEN");
            List<TdApi.Message> all = dialogs.getOrDefault(dialogKey(me.id, q.chatId), new ArrayList<>());
            for (long id : q.messageIds) {
                if (q.revoke) all.removeIf(m -> m.id == id);
                else hidden.computeIfAbsent(me.id, k -> new HashSet<>()).add(id);
            }
            return new TdApi.Ok();
        }
        if (query instanceof TdApi.EditMessageText) {
            // As in TDLib, only the sender's own text messages can be edited.
            TdApi.EditMessageText q = (TdApi.EditMessageText) query;
            List<TdApi.Message> all = dialogs.getOrDefault(dialogKey(me.id, q.chatId), new ArrayList<>());
            for (int i = 0; i < all.size(); i++) {
                TdApi.Message m = all.get(i);
                if (m.id != q.messageId || hidden.getOrDefault(me.id, Set.of()).contains(m.id)) continue;
                if (!view(me, q.chatId, m).isOutgoing || !(m.content instanceof TdApi.MessageText)) return new TdApi.Error(400, "Message can't be edited");
                TdApi.Message edited = new TdApi.Message(m.id, m.senderId, 0L, false, m.date,
                        new TdApi.MessageText(((TdApi.InputMessageText) q.inputMessageContent).text));
                all.set(i, edited);
                return view(me, q.chatId, edited);
            }
            return new TdApi.Error(400, "Message not found");
        }
        if (query instanceof TdApi.GetChatMember) {
            // Private chats only: both users are plain members.
            TdApi.GetChatMember q = (TdApi.GetChatMember) query;
            if (chatOf(me, q.chatId) == null) return new TdApi.Error(400, "Chat not found");
            long userId = q.memberId instanceof TdApi.MessageSenderUser ? ((TdApi.MessageSenderUser) q.memberId).userId : 0L;
            if (userId != me.id && userId != q.chatId) return new TdApi.Error(400, "User not found");
            return new TdApi.ChatMember(q.memberId, new TdApi.ChatMemberStatusMember());
        }
        if (query instanceof TdApi.SendChatAction) {
            TdApi.SendChatAction q = (TdApi.SendChatAction) query;
            if (chatOf(me, q.chatId) == null) return new TdApi.Error(400, "Chat not found");
            String action = q.action == null ? "ChatActionCancel" : q.action.getClass().getSimpleName();
            actions.put(me.id + ":" + q.chatId, action);
            // The peer's clients see the action in their chat with [me], whose id is [me]'s.
            tell(q.chatId, new TdApi.UpdateChatAction(me.id, null, new TdApi.MessageSenderUser(me.id),
                    q.action == null ? new TdApi.ChatActionCancel() : q.action));
            return new TdApi.Ok();
        }
        if (query instanceof TdApi.SendMessage) {
            // Text, a photo, a video, a document, a voice note, a location, a contact, an installed sticker or a
            // poll into a private chat (no pending state), told to both sides; a file is read from its local
            // path, as TDLib uploads it from there. A reply keeps the id of the message it answers.
            TdApi.SendMessage q = (TdApi.SendMessage) query;
            if (chatOf(me, q.chatId) == null) return new TdApi.Error(400, "Chat not found");
            if (blocked.getOrDefault(me.id, Set.of()).contains(q.chatId)) return new TdApi.Error(400, "YOU_BLOCKED_USER");
            TdApi.MessageContent content = contentOf(q.inputMessageContent);
            if (content == null) return new TdApi.Error(400, "Unsupported or unreadable message content");
            TdApi.Message message = new TdApi.Message(nextMessageId++, new TdApi.MessageSenderUser(me.id), 0L, false,
                    (int) (System.currentTimeMillis() / 1000), content);
            if (q.replyTo instanceof TdApi.InputMessageReplyToMessage) {
                message.replyTo = new TdApi.MessageReplyToMessage(((TdApi.InputMessageReplyToMessage) q.replyTo).messageId);
            }
            dialogs.computeIfAbsent(dialogKey(me.id, q.chatId), k -> new ArrayList<>()).add(message);
            tellMessage(me.id, q.chatId, message);
            Account to = byId.get(q.chatId);
            if (to != null && to.botButtons != null) botReply(to, me, content);
            return view(me, q.chatId, message);
        }
        if (query instanceof TdApi.CreateGroupCall) {
            int id = nextGroupCallId++;
            groupCalls.put(id, new LinkedHashSet<>(List.of(me.id)));
            int ssrc = ((TdApi.CreateGroupCall) query).joinParameters.audioSourceId;
            return new TdApi.GroupCallInfo(id, "{\"call\":" + id + ",\"ssrc\":" + ssrc + "}");
        }
        if (query instanceof TdApi.GetGroupCall) {
            int id = ((TdApi.GetGroupCall) query).groupCallId;
            Set<Long> members = groupCalls.get(id);
            if (members == null) return new TdApi.Error(400, "GROUP_CALL_INVALID");
            TdApi.GroupCallRecentSpeaker[] speakers = members.stream()
                    .map(uid -> new TdApi.GroupCallRecentSpeaker(new TdApi.MessageSenderUser(uid), false))
                    .toArray(TdApi.GroupCallRecentSpeaker[]::new);
            return new TdApi.GroupCall(id, true, speakers);
        }
        if (query instanceof TdApi.LeaveGroupCall) {
            Set<Long> members = groupCalls.get(((TdApi.LeaveGroupCall) query).groupCallId);
            if (members == null || !members.remove(me.id)) return new TdApi.Error(400, "GROUP_CALL_INVALID");
            if (members.isEmpty()) groupCalls.remove(((TdApi.LeaveGroupCall) query).groupCallId);
            return new TdApi.Ok();
        }
        if (query instanceof TdApi.SearchChats) {
            // The user's own chats (those GetChats lists) whose title or username holds the query.
            TdApi.SearchChats q = (TdApi.SearchChats) query;
            String text = q.query.trim().toLowerCase(Locale.ROOT);
            List<Long> ids = new ArrayList<>();
            for (Account other : byId.values()) {
                if (other.id == me.id || ids.size() >= q.limit) continue;
                TdApi.Chat chat = chatOf(me, other.id);
                if (chat.lastMessage == null && !me.contacts.contains(other.id)) continue;
                boolean named = other.username != null && other.username.toLowerCase(Locale.ROOT).contains(text);
                if (chat.title.toLowerCase(Locale.ROOT).contains(text) || named) ids.add(other.id);
            }
            for (TdApi.Chat group : RoomStore.chatsOf(me)) if (ids.size() < q.limit && group.title.toLowerCase(Locale.ROOT).contains(text)) ids.add(group.id);
            return new TdApi.Chats(ids.size(), ids.stream().mapToLong(Long::longValue).toArray());
        }
        if (query instanceof TdApi.SearchPublicChats) {
            // Every account whose username starts with the query, as public chats are found.
            String text = ((TdApi.SearchPublicChats) query).query.trim().toLowerCase(Locale.ROOT);
            long[] ids = byId.values().stream()
                    .filter(a -> a.username != null && !text.isEmpty() && a.username.toLowerCase(Locale.ROOT).startsWith(text))
                    .mapToLong(a -> a.id).toArray();
            return new TdApi.Chats(ids.length, ids);
        }
        if (query instanceof TdApi.SearchChatMessages) {
            // Text messages of the chat holding the query, newest first.
            TdApi.SearchChatMessages q = (TdApi.SearchChatMessages) query;
            if (chatOf(me, q.chatId) == null) return new TdApi.Error(400, "Chat not found");
            List<TdApi.Message> all = dialogs.getOrDefault(dialogKey(me.id, q.chatId), new ArrayList<>());
            return textHits(all, q, m -> hidden.getOrDefault(me.id, Set.of()).contains(m.id) ? null : view(me, q.chatId, m));
        }
        if (query instanceof TdApi.CreateCall) {
            TdApi.CreateCall q = (TdApi.CreateCall) query;
            if (q.userId == me.id || !byId.containsKey(q.userId)) return new TdApi.Error(400, "USER_ID_INVALID");
            int id = nextCallId++;
            CallRecord call = new CallRecord(me.id, q.userId, q.isVideo);
            calls.put(id, call);
            tellCall(id, call);
            return new TdApi.CallId(id);
        }
        if (query instanceof TdApi.AcceptCall) {
            // Only the callee accepts, once; both sides then get the key and the protocol it chose.
            TdApi.AcceptCall q = (TdApi.AcceptCall) query;
            CallRecord call = calls.get(q.callId);
            if (call == null || call.calleeId != me.id) return new TdApi.Error(400, "CALL_PEER_INVALID");
            if (!(call.state instanceof TdApi.CallStatePending)) return new TdApi.Error(400, "CALL_ALREADY_ACCEPTED");
            byte[] key = new byte[256];
            random.nextBytes(key);
            call.state = new TdApi.CallStateReady(q.protocol, new TdApi.CallServer[0], "{}", key, new String[0], true, false, "");
            tellCall(q.callId, call);
            return new TdApi.Ok();
        }
        if (query instanceof TdApi.DiscardCall) {
            TdApi.DiscardCall q = (TdApi.DiscardCall) query;
            CallRecord call = calls.get(q.callId);
            if (call == null || (call.callerId != me.id && call.calleeId != me.id)) return new TdApi.Error(400, "CALL_PEER_INVALID");
            if (call.state instanceof TdApi.CallStateDiscarded) return new TdApi.Error(400, "CALL_ALREADY_DECLINED");
            TdApi.CallDiscardReason reason = q.isDisconnected
                    ? new TdApi.CallDiscardReasonDisconnected() : new TdApi.CallDiscardReasonHungUp();
            call.state = new TdApi.CallStateDiscarded(reason, false, false, false);
            tellCall(q.callId, call);
            return new TdApi.Ok();
        }
        if (query instanceof TdApi.SendCallSignalingData) {
            // No media flows between the stand-in's sides, so a ready call's signaling goes nowhere.
            CallRecord call = calls.get(((TdApi.SendCallSignalingData) query).callId);
            if (call == null || !(call.state instanceof TdApi.CallStateReady)) return new TdApi.Error(400, "CALL_PEER_INVALID");
            return new TdApi.Ok();
        }
        if (query instanceof TdApi.GetCallbackQueryAnswer) return callbackAnswer(me, (TdApi.GetCallbackQueryAnswer) query);
        if (query instanceof TdApi.ForwardMessages) {
            // Copies of the messages, sent by [me] into the target chat, in the order given.
            TdApi.ForwardMessages q = (TdApi.ForwardMessages) query;
            List<TdApi.Message> group = RoomStore.groupMessages(me, q.fromChatId);
            boolean toGroup = RoomStore.groupMessages(me, q.chatId) != null;
            if ((!toGroup && chatOf(me, q.chatId) == null) || (group == null && chatOf(me, q.fromChatId) == null)) return new TdApi.Error(400, "Chat not found");
            List<TdApi.Message> from = group != null ? group : dialogs.getOrDefault(dialogKey(me.id, q.fromChatId), new ArrayList<>());
            List<TdApi.Message> sent = new ArrayList<>();
            for (long id : q.messageIds) {
                TdApi.Message original = from.stream().filter(m -> m.id == id).findFirst().orElse(null);
                // As TDLib: a message it can't forward (one deleted meanwhile) comes back as null in its place.
                if (original == null) { sent.add(null); continue; }
                if (toGroup) {
                    TdApi.Message posted = RoomStore.forwardInto(me, q.chatId, original.content);
                    // A channel the user only reads: TDLib refuses the forward itself, as a bad request (400).
                    if (posted == null) return new TdApi.Error(400, "Need administrator rights in the channel chat");
                    sent.add(posted);
                    continue;
                }
                TdApi.Message copy = new TdApi.Message(nextMessageId++, new TdApi.MessageSenderUser(me.id), 0L, false,
                        (int) (System.currentTimeMillis() / 1000), original.content);
                dialogs.computeIfAbsent(dialogKey(me.id, q.chatId), k -> new ArrayList<>()).add(copy);
                tellMessage(me.id, q.chatId, copy);
                sent.add(view(me, q.chatId, copy));
            }
            return new TdApi.Messages(sent.size(), sent.toArray(new TdApi.Message[0]));
        }
        return new TdApi.Error(400, "Method not supported by the TDLib stand-in: " + query.getClass().getSimpleName());
    }

    static synchronized Account account(long id) {
        return byId.get(id);
    }

    /** True while [userId] has a signed-in client. */
    static synchronized boolean online(long userId) {
        return !listeners.getOrDefault(userId, List.of()).isEmpty();
    }

    /** Hands [update] to the signed-in clients of [userId]. */
    static synchronized void tell(long userId, TdApi.Object update) {
        for (Consumer<TdApi.Object> listener : listeners.getOrDefault(userId, List.of())) listener.accept(update);
    }
}
