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
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AccountStore {
    static final class Account {
        final long id;
        final String phone;
        final String firstName;
        final String lastName;
        final String username;
        final String password;
        final String passwordHint;
        final Set<Long> contacts = new LinkedHashSet<>();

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
                    phone, new TdApi.UserStatusEmpty(), new TdApi.UserTypeRegular());
        }
    }

    private static final SecureRandom random = new SecureRandom();
    private static final Map<String, Account> byPhone = new HashMap<>();
    private static final Map<Long, Account> byId = new HashMap<>();
    private static final Map<String, String> codes = new HashMap<>();
    private static final Map<String, Long> sessions = new HashMap<>();
    /** Messages of each private chat, keyed by the two user ids, lower first. */
    private static final Map<String, List<TdApi.Message>> dialogs = new LinkedHashMap<>();
    private static long nextUserId = 1000;
    private static long nextMessageId = 1;

    private AccountStore() {}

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

    /** Makes [contactId] a contact of [userId]. */
    public static synchronized void addContact(long userId, long contactId) {
        byId.get(userId).contacts.add(contactId);
    }

    /** Sends a text from user [fromId] to user [toId] in their private chat; returns the message id. */
    public static synchronized long sendText(long fromId, long toId, String text) {
        TdApi.Message message = new TdApi.Message(nextMessageId++, new TdApi.MessageSenderUser(fromId), 0L, false,
                (int) (System.currentTimeMillis() / 1000), new TdApi.MessageText(new TdApi.FormattedText(text, new TdApi.TextEntity[0])));
        dialogs.computeIfAbsent(dialogKey(fromId, toId), k -> new ArrayList<>()).add(message);
        return message.id;
    }

    /** The login code last issued for [phone] and not yet used, or null. */
    public static synchronized String lastCode(String phone) {
        return codes.get(digits(phone));
    }

    static synchronized Account find(String phone) {
        return byPhone.get(digits(phone));
    }

    static synchronized void issueCode(String phone) {
        String code = String.format("%05d", random.nextInt(100000));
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

    private static String dialogKey(long a, long b) {
        return Math.min(a, b) + ":" + Math.max(a, b);
    }

    /** A private chat's id is the other user's id, as TDLib numbers private chats. */
    private static TdApi.Chat chatOf(Account me, long otherId) {
        Account other = byId.get(otherId);
        if (other == null) return null;
        List<TdApi.Message> messages = dialogs.get(dialogKey(me.id, otherId));
        TdApi.Message last = messages == null || messages.isEmpty() ? null : view(me, otherId, messages.get(messages.size() - 1));
        String title = (other.firstName + " " + (other.lastName == null ? "" : other.lastName)).trim();
        return new TdApi.Chat(otherId, new TdApi.ChatTypePrivate(otherId), title, last);
    }

    /** The message as [me] sees it in the chat with [otherId]. */
    private static TdApi.Message view(Account me, long otherId, TdApi.Message m) {
        boolean outgoing = m.senderId instanceof TdApi.MessageSenderUser && ((TdApi.MessageSenderUser) m.senderId).userId == me.id;
        return new TdApi.Message(m.id, m.senderId, otherId, outgoing, m.date, m.content);
    }

    static synchronized TdApi.Object answer(Account me, TdApi.Function query) {
        if (query instanceof TdApi.GetMe) return me.toUser();
        if (query instanceof TdApi.GetUser) {
            Account user = byId.get(((TdApi.GetUser) query).userId);
            return user == null ? new TdApi.Error(404, "User not found") : user.toUser();
        }
        if (query instanceof TdApi.GetContacts) {
            long[] ids = me.contacts.stream().mapToLong(Long::longValue).toArray();
            return new TdApi.Users(ids.length, ids);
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
        return new TdApi.Error(400, "Method not supported by the TDLib stand-in: " + query.getClass().getSimpleName());
    }
}
