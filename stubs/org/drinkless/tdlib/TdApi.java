// Stand-in for TDLib's generated org.drinkless.tdlib.TdApi (the real one is generated from
// td_api.tl and needs the native tdjni library): only the classes and fields the app and the
// stand-in Client use, with the schema's names and constructor order.
package org.drinkless.tdlib;

/**
 * Plain data holders shaped like TDLib's TdApi: each request is a Function<R> subclass, where R
 * names the reply type, and each reply, update or state is an Object subclass whose public fields
 * are filled by its constructor. In TDLib every concrete class also has a CONSTRUCTOR constant, a
 * getConstructor() method and a no-argument constructor. Most classes here have none of these
 * three, so code that switches on constructor ids, or creates an empty object and sets its fields
 * one by one, cannot be built against this stub.
 */
public class TdApi {
    /**
     * Empty in this stub. TDLib's Object declares an abstract getConstructor() that every concrete
     * class implements.
     */
    public abstract static class Object {
    }

    public abstract static class Function<R extends Object> extends Object {
    }

    public static class Error extends Object {
        public int code;
        public String message;

        public Error(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    public static class Ok extends Object {
    }

    // --- authorization ---

    public abstract static class AuthorizationState extends Object {
    }

    public static class AuthorizationStateWaitTdlibParameters extends AuthorizationState {
    }

    public static class AuthorizationStateWaitPhoneNumber extends AuthorizationState {
    }

    public static class AuthorizationStateWaitCode extends AuthorizationState {
        public AuthenticationCodeInfo codeInfo;

        public AuthorizationStateWaitCode(AuthenticationCodeInfo codeInfo) {
            this.codeInfo = codeInfo;
        }
    }

    public static class AuthorizationStateWaitPassword extends AuthorizationState {
        public String passwordHint;
        public boolean hasRecoveryEmailAddress;

        public AuthorizationStateWaitPassword(String passwordHint, boolean hasRecoveryEmailAddress) {
            this.passwordHint = passwordHint;
            this.hasRecoveryEmailAddress = hasRecoveryEmailAddress;
        }
    }

    public static class AuthorizationStateReady extends AuthorizationState {
    }

    public static class AuthorizationStateLoggingOut extends AuthorizationState {
    }

    public static class AuthorizationStateClosing extends AuthorizationState {
    }

    public static class AuthorizationStateClosed extends AuthorizationState {
    }

    public static class AuthenticationCodeInfo extends Object {
        public String phoneNumber;
        public int timeout;

        public AuthenticationCodeInfo(String phoneNumber, int timeout) {
            this.phoneNumber = phoneNumber;
            this.timeout = timeout;
        }
    }

    /**
     * Extends Object directly here. In TDLib this class and the other Update classes (UpdateUser,
     * UpdateNewChat, UpdateCall, UpdateSecretChat, UpdateNewMessage, UpdateChatAction) extend the
     * abstract TdApi.Update, which this stub does not declare, so a check for TdApi.Update has
     * nothing to match.
     */
    public static class UpdateAuthorizationState extends Object {
        public AuthorizationState authorizationState;

        public UpdateAuthorizationState(AuthorizationState authorizationState) {
            this.authorizationState = authorizationState;
        }
    }

    public static class UpdateUser extends Object {
        public User user;

        public UpdateUser(User user) {
            this.user = user;
        }
    }

    public static class UpdateNewChat extends Object {
        public Chat chat;

        public UpdateNewChat(Chat chat) {
            this.chat = chat;
        }
    }

    public static class SetTdlibParameters extends Function<Ok> {
        public boolean useTestDc;
        public String databaseDirectory;
        public String filesDirectory;
        public byte[] databaseEncryptionKey;
        public boolean useFileDatabase;
        public boolean useChatInfoDatabase;
        public boolean useMessageDatabase;
        public boolean useSecretChats;
        public int apiId;
        public String apiHash;
        public String systemLanguageCode;
        public String deviceModel;
        public String systemVersion;
        public String applicationVersion;

        public SetTdlibParameters(boolean useTestDc, String databaseDirectory, String filesDirectory,
                byte[] databaseEncryptionKey, boolean useFileDatabase, boolean useChatInfoDatabase,
                boolean useMessageDatabase, boolean useSecretChats, int apiId, String apiHash,
                String systemLanguageCode, String deviceModel, String systemVersion, String applicationVersion) {
            this.useTestDc = useTestDc;
            this.databaseDirectory = databaseDirectory;
            this.filesDirectory = filesDirectory;
            this.databaseEncryptionKey = databaseEncryptionKey;
            this.useFileDatabase = useFileDatabase;
            this.useChatInfoDatabase = useChatInfoDatabase;
            this.useMessageDatabase = useMessageDatabase;
            this.useSecretChats = useSecretChats;
            this.apiId = apiId;
            this.apiHash = apiHash;
            this.systemLanguageCode = systemLanguageCode;
            this.deviceModel = deviceModel;
            this.systemVersion = systemVersion;
            this.applicationVersion = applicationVersion;
        }
    }

    public static class SetAuthenticationPhoneNumber extends Function<Ok> {
        public String phoneNumber;
        /**
         * Typed as java.lang.Object in this stub, so any value or null is accepted. TDLib types
         * this field as PhoneNumberAuthenticationSettings.
         */
        public java.lang.Object settings;

        public SetAuthenticationPhoneNumber(String phoneNumber, java.lang.Object settings) {
            this.phoneNumber = phoneNumber;
            this.settings = settings;
        }
    }

    public static class CheckAuthenticationCode extends Function<Ok> {
        public String code;

        public CheckAuthenticationCode(String code) {
            this.code = code;
        }
    }

    public static class CheckAuthenticationPassword extends Function<Ok> {
        public String password;

        public CheckAuthenticationPassword(String password) {
            this.password = password;
        }
    }

    public static class LogOut extends Function<Ok> {
    }

    public static class Close extends Function<Ok> {
    }

    // --- users and chats ---

    public static class Usernames extends Object {
        public String[] activeUsernames;
        public String[] disabledUsernames;
        public String editableUsername;

        public Usernames(String[] activeUsernames, String[] disabledUsernames, String editableUsername) {
            this.activeUsernames = activeUsernames;
            this.disabledUsernames = disabledUsernames;
            this.editableUsername = editableUsername;
        }
    }

    public abstract static class UserType extends Object {
    }

    public static class UserTypeRegular extends UserType {
    }

    public static class UserTypeDeleted extends UserType {
    }

    public static class UserTypeBot extends UserType {
    }

    public abstract static class UserStatus extends Object {
    }

    public static class UserStatusEmpty extends UserStatus {
    }

    public static class UserStatusOnline extends UserStatus {
        public int expires;

        public UserStatusOnline(int expires) {
            this.expires = expires;
        }
    }

    public static class User extends Object {
        public long id;
        public String firstName;
        public String lastName;
        public Usernames usernames;
        public String phoneNumber;
        public UserStatus status;
        public UserType type;

        public User(long id, String firstName, String lastName, Usernames usernames, String phoneNumber,
                UserStatus status, UserType type) {
            this.id = id;
            this.firstName = firstName;
            this.lastName = lastName;
            this.usernames = usernames;
            this.phoneNumber = phoneNumber;
            this.status = status;
            this.type = type;
        }
    }

    public static class Users extends Object {
        public int totalCount;
        public long[] userIds;

        public Users(int totalCount, long[] userIds) {
            this.totalCount = totalCount;
            this.userIds = userIds;
        }
    }

    public abstract static class ChatType extends Object {
    }

    public static class ChatTypePrivate extends ChatType {
        public long userId;

        public ChatTypePrivate(long userId) {
            this.userId = userId;
        }
    }

    public static class ChatTypeBasicGroup extends ChatType {
        public long basicGroupId;

        public ChatTypeBasicGroup(long basicGroupId) {
            this.basicGroupId = basicGroupId;
        }
    }

    public static class ChatTypeSupergroup extends ChatType {
        public long supergroupId;
        public boolean isChannel;

        public ChatTypeSupergroup(long supergroupId, boolean isChannel) {
            this.supergroupId = supergroupId;
            this.isChannel = isChannel;
        }
    }

    public static class Chat extends Object {
        public long id;
        public ChatType type;
        public String title;
        public Message lastMessage;
        public boolean viewAsTopics;
        public int unreadCount;
        public long lastReadInboxMessageId;
        public VideoChat videoChat;
        public ChatPermissions permissions;

        /**
         * Sets only four of the fields. viewAsTopics, unreadCount, lastReadInboxMessageId,
         * videoChat and permissions stay false, 0 or null unless they are assigned afterwards.
         * TDLib's full Chat constructor takes and sets every field.
         */
        public Chat(long id, ChatType type, String title, Message lastMessage) {
            this.id = id;
            this.type = type;
            this.title = title;
            this.lastMessage = lastMessage;
        }
    }

    public static class Chats extends Object {
        public int totalCount;
        public long[] chatIds;

        public Chats(int totalCount, long[] chatIds) {
            this.totalCount = totalCount;
            this.chatIds = chatIds;
        }
    }

    public abstract static class MessageSender extends Object {
    }

    public static class MessageSenderUser extends MessageSender {
        public long userId;

        public MessageSenderUser(long userId) {
            this.userId = userId;
        }
    }

    public static class MessageSenderChat extends MessageSender {
        public long chatId;

        public MessageSenderChat(long chatId) {
            this.chatId = chatId;
        }
    }

    public static class TextEntity extends Object {
    }

    public static class FormattedText extends Object {
        public String text;
        public TextEntity[] entities;

        public FormattedText(String text, TextEntity[] entities) {
            this.text = text;
            this.entities = entities;
        }
    }

    public abstract static class MessageContent extends Object {
    }

    public static class MessageText extends MessageContent {
        public FormattedText text;
        public LinkPreview linkPreview;

        public MessageText(FormattedText text) {
            this.text = text;
        }
    }

    public static class Message extends Object {
        public long id;
        public MessageSender senderId;
        public long chatId;
        public boolean isOutgoing;
        public int date;
        public MessageContent content;
        /** The inline keyboard a bot sent with the message, or null. */
        public ReplyMarkup replyMarkup;
        /** Whether the message has a thread (replies); this account store keeps none. */
        public boolean canGetMessageThread;
        /** The message this one replies to, or null. */
        public MessageReplyTo replyTo;

        public Message(long id, MessageSender senderId, long chatId, boolean isOutgoing, int date, MessageContent content) {
            this.id = id;
            this.senderId = senderId;
            this.chatId = chatId;
            this.isOutgoing = isOutgoing;
            this.date = date;
            this.content = content;
        }
    }

    public static class GetMe extends Function<User> {
    }

    public static class GetMessage extends Function<Message> {
        public long chatId;
        public long messageId;

        public GetMessage(long chatId, long messageId) {
            this.chatId = chatId;
            this.messageId = messageId;
        }
    }

    public static class DeleteMessages extends Function<Ok> {
        public long chatId;
        public long[] messageIds;
        public boolean revoke;

        public DeleteMessages(long chatId, long[] messageIds, boolean revoke) {
            this.chatId = chatId;
            this.messageIds = messageIds;
            this.revoke = revoke;
        }
    }

    public abstract static class ChatMemberStatus extends Object {
    }

    public static class ChatMemberStatusCreator extends ChatMemberStatus {
        /**
         * Starts as true in this stub, so the no-argument constructor yields a member creator.
         * TDLib's no-argument constructor leaves isMember false, and its full constructor also
         * takes a custom title and an anonymity flag.
         */
        public boolean isMember = true;

        public ChatMemberStatusCreator() {
        }

        public ChatMemberStatusCreator(boolean isMember) {
            this.isMember = isMember;
        }
    }

    public static class ChatMemberStatusAdministrator extends ChatMemberStatus {
        /**
         * Starts as a non-null rights object with every flag false. TDLib's no-argument
         * constructor leaves rights null, and its full constructor also takes a custom title and a
         * can-be-edited flag.
         */
        public ChatAdministratorRights rights = new ChatAdministratorRights(false);

        public ChatMemberStatusAdministrator() {
        }

        public ChatMemberStatusAdministrator(ChatAdministratorRights rights) {
            this.rights = rights;
        }
    }

    public static class ChatMemberStatusMember extends ChatMemberStatus {
    }

    public static class ChatMember extends Object {
        public MessageSender memberId;
        public ChatMemberStatus status;

        public ChatMember(MessageSender memberId, ChatMemberStatus status) {
            this.memberId = memberId;
            this.status = status;
        }
    }

    public static class GetChatMember extends Function<ChatMember> {
        public long chatId;
        public MessageSender memberId;

        public GetChatMember(long chatId, MessageSender memberId) {
            this.chatId = chatId;
            this.memberId = memberId;
        }
    }

    public static class GetUser extends Function<User> {
        public long userId;

        public GetUser(long userId) {
            this.userId = userId;
        }
    }

    public static class GetContacts extends Function<Users> {
    }

    public static class ImportContacts extends Function<ImportedContacts> {
        public Contact[] contacts;

        public ImportContacts(Contact[] contacts) {
            this.contacts = contacts;
        }
    }

    public static class ImportedContacts extends Object {
        public long[] userIds;
        public int[] importerCount;

        public ImportedContacts(long[] userIds, int[] importerCount) {
            this.userIds = userIds;
            this.importerCount = importerCount;
        }
    }

    public static class GetChat extends Function<Chat> {
        public long chatId;

        public GetChat(long chatId) {
            this.chatId = chatId;
        }
    }

    public static class SearchPublicChat extends Function<Chat> {
        public String username;

        public SearchPublicChat(String username) {
            this.username = username;
        }
    }

    public static class GetChats extends Function<Chats> {
        /**
         * Typed as java.lang.Object in this stub. TDLib types it as ChatList, for example
         * ChatListMain.
         */
        public java.lang.Object chatList;
        public int limit;

        public GetChats(java.lang.Object chatList, int limit) {
            this.chatList = chatList;
            this.limit = limit;
        }
    }

    public static class Messages extends Object {
        public int totalCount;
        public Message[] messages;

        public Messages(int totalCount, Message[] messages) {
            this.totalCount = totalCount;
            this.messages = messages;
        }
    }

    public static class OpenChat extends Function<Ok> {
        public long chatId;

        public OpenChat(long chatId) {
            this.chatId = chatId;
        }
    }

    public static class CloseChat extends Function<Ok> {
        public long chatId;

        public CloseChat(long chatId) {
            this.chatId = chatId;
        }
    }

    public static class CreatePrivateChat extends Function<Chat> {
        public long userId;
        public boolean force;

        public CreatePrivateChat(long userId, boolean force) {
            this.userId = userId;
            this.force = force;
        }
    }

    public static class GetChatHistory extends Function<Messages> {
        public long chatId;
        public long fromMessageId;
        public int offset;
        public int limit;
        public boolean onlyLocal;

        public GetChatHistory(long chatId, long fromMessageId, int offset, int limit, boolean onlyLocal) {
            this.chatId = chatId;
            this.fromMessageId = fromMessageId;
            this.offset = offset;
            this.limit = limit;
            this.onlyLocal = onlyLocal;
        }
    }

    public abstract static class MessageSource extends Object {
    }

    public static class MessageSourceChatHistory extends MessageSource {
    }

    public static class ViewMessages extends Function<Ok> {
        public long chatId;
        public long[] messageIds;
        public MessageSource source;
        public boolean forceRead;

        public ViewMessages(long chatId, long[] messageIds, MessageSource source, boolean forceRead) {
            this.chatId = chatId;
            this.messageIds = messageIds;
            this.source = source;
            this.forceRead = forceRead;
        }
    }

    public abstract static class MessageTopic extends Object {
    }

    public abstract static class ChatAction extends Object {
    }

    public static class ChatActionTyping extends ChatAction {
    }

    public static class ChatActionCancel extends ChatAction {
    }

    public static class SendChatAction extends Function<Ok> {
        public long chatId;
        public MessageTopic topicId;
        public String businessConnectionId;
        public ChatAction action;

        public SendChatAction(long chatId, MessageTopic topicId, String businessConnectionId, ChatAction action) {
            this.chatId = chatId;
            this.topicId = topicId;
            this.businessConnectionId = businessConnectionId;
            this.action = action;
        }
    }

    // --- group calls (video chats) ---

    public static class VideoChat extends Object {
        public int groupCallId;
        public boolean hasParticipants;
        public MessageSender defaultParticipantId;

        public VideoChat(int groupCallId, boolean hasParticipants, MessageSender defaultParticipantId) {
            this.groupCallId = groupCallId;
            this.hasParticipants = hasParticipants;
            this.defaultParticipantId = defaultParticipantId;
        }
    }

    public static class MessageGroupCall extends MessageContent {
        public boolean isActive;
        public boolean wasMissed;
        public boolean isVideo;
        public int duration;

        public MessageGroupCall(boolean isActive, boolean wasMissed, boolean isVideo, int duration) {
            this.isActive = isActive;
            this.wasMissed = wasMissed;
            this.isVideo = isVideo;
            this.duration = duration;
        }
    }

    public static class GroupCallRecentSpeaker extends Object {
        public MessageSender participantId;
        public boolean isSpeaking;

        public GroupCallRecentSpeaker(MessageSender participantId, boolean isSpeaking) {
            this.participantId = participantId;
            this.isSpeaking = isSpeaking;
        }
    }

    public static class GroupCall extends Object {
        public int id;
        public boolean isActive;
        public GroupCallRecentSpeaker[] recentSpeakers;

        public GroupCall(int id, boolean isActive, GroupCallRecentSpeaker[] recentSpeakers) {
            this.id = id;
            this.isActive = isActive;
            this.recentSpeakers = recentSpeakers;
        }
    }

    public static class GroupCallJoinParameters extends Object {
        public int audioSourceId;
        public String payload;
        public boolean isMuted;
        public boolean isMyVideoEnabled;

        public GroupCallJoinParameters(int audioSourceId, String payload, boolean isMuted, boolean isMyVideoEnabled) {
            this.audioSourceId = audioSourceId;
            this.payload = payload;
            this.isMuted = isMuted;
            this.isMyVideoEnabled = isMyVideoEnabled;
        }
    }

    public static class GroupCallInfo extends Object {
        public int groupCallId;
        public String joinPayload;

        public GroupCallInfo(int groupCallId, String joinPayload) {
            this.groupCallId = groupCallId;
            this.joinPayload = joinPayload;
        }
    }

    public abstract static class InputGroupCall extends Object {
    }

    public static class InputGroupCallMessage extends InputGroupCall {
        public long chatId;
        public long messageId;

        public InputGroupCallMessage(long chatId, long messageId) {
            this.chatId = chatId;
            this.messageId = messageId;
        }
    }

    public static class GetGroupCall extends Function<GroupCall> {
        public int groupCallId;

        public GetGroupCall(int groupCallId) {
            this.groupCallId = groupCallId;
        }
    }

    public static class JoinGroupCall extends Function<GroupCallInfo> {
        public InputGroupCall inputGroupCall;
        public GroupCallJoinParameters joinParameters;

        public JoinGroupCall(InputGroupCall inputGroupCall, GroupCallJoinParameters joinParameters) {
            this.inputGroupCall = inputGroupCall;
            this.joinParameters = joinParameters;
        }
    }

    public static class CreateGroupCall extends Function<GroupCallInfo> {
        public GroupCallJoinParameters joinParameters;

        public CreateGroupCall(GroupCallJoinParameters joinParameters) {
            this.joinParameters = joinParameters;
        }
    }

    public static class LeaveGroupCall extends Function<Ok> {
        public int groupCallId;

        public LeaveGroupCall(int groupCallId) {
            this.groupCallId = groupCallId;
        }
    }

    public static class Data extends Object {
        public byte[] data;

        public Data(byte[] data) {
            this.data = data;
        }
    }

    public abstract static class GroupCallVideoQuality extends Object {
    }

    public static class GetGroupCallStreamSegment extends Function<Data> {
        public int groupCallId;
        public long timeOffset;
        public int scale;
        public int channelId;
        public GroupCallVideoQuality videoQuality;

        public GetGroupCallStreamSegment(int groupCallId, long timeOffset, int scale, int channelId, GroupCallVideoQuality videoQuality) {
            this.groupCallId = groupCallId;
            this.timeOffset = timeOffset;
            this.scale = scale;
            this.channelId = channelId;
            this.videoQuality = videoQuality;
        }
    }

    public static class ChatPermissions extends Object {
        /**
         * Holds only this one flag. TDLib's ChatPermissions carries a separate flag for each kind
         * of content and action, all set by its constructor.
         */
        public boolean canSendBasicMessages;

        public ChatPermissions(boolean canSendBasicMessages) {
            this.canSendBasicMessages = canSendBasicMessages;
        }
    }

    // --- sending and editing text (the same shapes as in TDLib) ---

    public abstract static class ReplyMarkup extends Object {
    }

    public static class LinkPreviewOptions extends Object {
    }

    public static class InputTextQuote extends Object {
    }

    public abstract static class InputMessageReplyTo extends Object {
    }

    public abstract static class MessageReplyTo extends Object {
    }

    public static class MessageReplyToMessage extends MessageReplyTo {
        public long messageId;

        public MessageReplyToMessage(long messageId) {
            this.messageId = messageId;
        }
    }

    public static class InputMessageReplyToMessage extends InputMessageReplyTo {
        public long messageId;
        public InputTextQuote quote;
        public int checklistTaskId;
        public String pollOptionId;

        public InputMessageReplyToMessage(long messageId, InputTextQuote quote, int checklistTaskId, String pollOptionId) {
            this.messageId = messageId;
            this.quote = quote;
            this.checklistTaskId = checklistTaskId;
            this.pollOptionId = pollOptionId;
        }
    }

    public static class MessageSendOptions extends Object {
    }

    public abstract static class InputMessageContent extends Object {
    }

    public static class InputMessageText extends InputMessageContent {
        public FormattedText text;
        public LinkPreviewOptions linkPreviewOptions;
        public boolean clearDraft;

        public InputMessageText(FormattedText text, LinkPreviewOptions linkPreviewOptions, boolean clearDraft) {
            this.text = text;
            this.linkPreviewOptions = linkPreviewOptions;
            this.clearDraft = clearDraft;
        }
    }

    public static class SendMessage extends Function<Message> {
        public long chatId;
        public MessageTopic topicId;
        public InputMessageReplyTo replyTo;
        public MessageSendOptions options;
        public ReplyMarkup replyMarkup;
        public InputMessageContent inputMessageContent;

        public SendMessage(long chatId, MessageTopic topicId, InputMessageReplyTo replyTo, MessageSendOptions options,
                ReplyMarkup replyMarkup, InputMessageContent inputMessageContent) {
            this.chatId = chatId;
            this.topicId = topicId;
            this.replyTo = replyTo;
            this.options = options;
            this.replyMarkup = replyMarkup;
            this.inputMessageContent = inputMessageContent;
        }
    }

    public static class EditMessageText extends Function<Message> {
        public long chatId;
        public long messageId;
        public ReplyMarkup replyMarkup;
        public InputMessageContent inputMessageContent;

        public EditMessageText(long chatId, long messageId, ReplyMarkup replyMarkup, InputMessageContent inputMessageContent) {
            this.chatId = chatId;
            this.messageId = messageId;
            this.replyMarkup = replyMarkup;
            this.inputMessageContent = inputMessageContent;
        }
    }

    // --- search ---

    public static class SearchChats extends Function<Chats> {
        public String query;
        public java.lang.Object chatList;
        public int limit;

        public SearchChats(String query, java.lang.Object chatList, int limit) {
            this.query = query;
            this.chatList = chatList;
            this.limit = limit;
        }
    }

    public static class SearchPublicChats extends Function<Chats> {
        public String query;
        public java.lang.Object chatList;

        public SearchPublicChats(String query, java.lang.Object chatList) {
            this.query = query;
            this.chatList = chatList;
        }
    }

    public abstract static class SearchMessagesFilter extends Object {
    }

    public static class FoundChatMessages extends Object {
        public int totalCount;
        public Message[] messages;
        public long nextFromMessageId;

        public FoundChatMessages(int totalCount, Message[] messages, long nextFromMessageId) {
            this.totalCount = totalCount;
            this.messages = messages;
            this.nextFromMessageId = nextFromMessageId;
        }
    }

    public static class SearchChatMessages extends Function<FoundChatMessages> {
        public long chatId;
        public MessageTopic topicId;
        public String query;
        public MessageSender senderId;
        public long fromMessageId;
        public int offset;
        public int limit;
        public SearchMessagesFilter filter;

        public SearchChatMessages(long chatId, MessageTopic topicId, String query, MessageSender senderId,
                long fromMessageId, int offset, int limit, SearchMessagesFilter filter) {
            this.chatId = chatId;
            this.topicId = topicId;
            this.query = query;
            this.senderId = senderId;
            this.fromMessageId = fromMessageId;
            this.offset = offset;
            this.limit = limit;
            this.filter = filter;
        }
    }

    // --- 1:1 calls ---

    public static class CallProtocol extends Object {
        public boolean udpP2p;
        public boolean udpReflector;
        public int minLayer;
        public int maxLayer;
        public String[] libraryVersions;

        public CallProtocol(boolean udpP2p, boolean udpReflector, int minLayer, int maxLayer, String[] libraryVersions) {
            this.udpP2p = udpP2p;
            this.udpReflector = udpReflector;
            this.minLayer = minLayer;
            this.maxLayer = maxLayer;
            this.libraryVersions = libraryVersions;
        }
    }

    public static class CallServer extends Object {
        public long id;
        public String ipAddress;
        public String ipv6Address;
        public int port;

        public CallServer(long id, String ipAddress, String ipv6Address, int port) {
            this.id = id;
            this.ipAddress = ipAddress;
            this.ipv6Address = ipv6Address;
            this.port = port;
        }
    }

    public static class CallId extends Object {
        public int id;

        public CallId(int id) {
            this.id = id;
        }
    }

    public abstract static class CallDiscardReason extends Object {
    }

    public static class CallDiscardReasonHungUp extends CallDiscardReason {
    }

    public static class CallDiscardReasonDisconnected extends CallDiscardReason {
    }

    public abstract static class CallState extends Object {
    }

    public static class CallStatePending extends CallState {
        public boolean isCreated;
        public boolean isReceived;

        public CallStatePending(boolean isCreated, boolean isReceived) {
            this.isCreated = isCreated;
            this.isReceived = isReceived;
        }
    }

    public static class CallStateReady extends CallState {
        public CallProtocol protocol;
        public CallServer[] servers;
        public String config;
        public byte[] encryptionKey;
        public String[] emojis;
        public boolean allowP2p;
        public boolean isGroupCallSupported;
        public String customParameters;

        public CallStateReady(CallProtocol protocol, CallServer[] servers, String config, byte[] encryptionKey,
                String[] emojis, boolean allowP2p, boolean isGroupCallSupported, String customParameters) {
            this.protocol = protocol;
            this.servers = servers;
            this.config = config;
            this.encryptionKey = encryptionKey;
            this.emojis = emojis;
            this.allowP2p = allowP2p;
            this.isGroupCallSupported = isGroupCallSupported;
            this.customParameters = customParameters;
        }
    }

    public static class CallStateDiscarded extends CallState {
        public CallDiscardReason reason;
        public boolean needRating;
        public boolean needDebugInformation;
        public boolean needLog;

        public CallStateDiscarded(CallDiscardReason reason, boolean needRating, boolean needDebugInformation, boolean needLog) {
            this.reason = reason;
            this.needRating = needRating;
            this.needDebugInformation = needDebugInformation;
            this.needLog = needLog;
        }
    }

    public static class Call extends Object {
        public int id;
        public long userId;
        public boolean isOutgoing;
        public boolean isVideo;
        public CallState state;

        public Call(int id, long userId, boolean isOutgoing, boolean isVideo, CallState state) {
            this.id = id;
            this.userId = userId;
            this.isOutgoing = isOutgoing;
            this.isVideo = isVideo;
            this.state = state;
        }
    }

    public static class UpdateCall extends Object {
        public Call call;

        public UpdateCall(Call call) {
            this.call = call;
        }
    }

    public static class CreateCall extends Function<CallId> {
        public long userId;
        public CallProtocol protocol;
        public boolean isVideo;

        public CreateCall(long userId, CallProtocol protocol, boolean isVideo) {
            this.userId = userId;
            this.protocol = protocol;
            this.isVideo = isVideo;
        }
    }

    public static class AcceptCall extends Function<Ok> {
        public int callId;
        public CallProtocol protocol;

        public AcceptCall(int callId, CallProtocol protocol) {
            this.callId = callId;
            this.protocol = protocol;
        }
    }

    public static class DiscardCall extends Function<Ok> {
        public int callId;
        public boolean isDisconnected;
        public String inviteLink;
        public int duration;
        public boolean isVideo;
        public long connectionId;

        public DiscardCall(int callId, boolean isDisconnected, String inviteLink, int duration, boolean isVideo, long connectionId) {
            this.callId = callId;
            this.isDisconnected = isDisconnected;
            this.inviteLink = inviteLink;
            this.duration = duration;
            this.isVideo = isVideo;
            this.connectionId = connectionId;
        }
    }

    public static class SendCallSignalingData extends Function<Ok> {
        public int callId;
        public byte[] data;

        public SendCallSignalingData(int callId, byte[] data) {
            this.callId = callId;
            this.data = data;
        }
    }

    // --- sending messages and files ---

    public abstract static class InputFile extends Object {
    }

    public static class InputFileLocal extends InputFile {
        public String path;

        public InputFileLocal(String path) {
            this.path = path;
        }
    }

    public static class InputThumbnail extends Object {
    }

    public abstract static class MessageSelfDestructType extends Object {
    }

    public static class MessageTopicThread extends MessageTopic {
        public long messageThreadId;

        public MessageTopicThread(long messageThreadId) {
            this.messageThreadId = messageThreadId;
        }
    }

    public static class InputPhoto extends Object {
        public InputFile photo;
        public InputThumbnail thumbnail;
        public InputFile video;
        public int[] addedStickerFileIds;
        public int width;
        public int height;

        public InputPhoto(InputFile photo, InputThumbnail thumbnail, InputFile video, int[] addedStickerFileIds, int width, int height) {
            this.photo = photo;
            this.thumbnail = thumbnail;
            this.video = video;
            this.addedStickerFileIds = addedStickerFileIds;
            this.width = width;
            this.height = height;
        }
    }

    public static class InputMessagePhoto extends InputMessageContent {
        public InputPhoto photo;
        public FormattedText caption;
        public boolean showCaptionAboveMedia;
        public MessageSelfDestructType selfDestructType;
        public boolean hasSpoiler;

        public InputMessagePhoto(InputPhoto photo, FormattedText caption, boolean showCaptionAboveMedia,
                MessageSelfDestructType selfDestructType, boolean hasSpoiler) {
            this.photo = photo;
            this.caption = caption;
            this.showCaptionAboveMedia = showCaptionAboveMedia;
            this.selfDestructType = selfDestructType;
            this.hasSpoiler = hasSpoiler;
        }
    }

    public static class InputVideo extends Object {
        public InputFile video;
        public InputThumbnail thumbnail;
        public InputFile cover;
        public int startTimestamp;
        public int[] addedStickerFileIds;
        public int duration;
        public int width;
        public int height;
        public boolean supportsStreaming;

        public InputVideo(InputFile video, InputThumbnail thumbnail, InputFile cover, int startTimestamp,
                int[] addedStickerFileIds, int duration, int width, int height, boolean supportsStreaming) {
            this.video = video;
            this.thumbnail = thumbnail;
            this.cover = cover;
            this.startTimestamp = startTimestamp;
            this.addedStickerFileIds = addedStickerFileIds;
            this.duration = duration;
            this.width = width;
            this.height = height;
            this.supportsStreaming = supportsStreaming;
        }
    }

    public static class InputMessageVideo extends InputMessageContent {
        public InputVideo video;
        public FormattedText caption;
        public boolean showCaptionAboveMedia;
        public MessageSelfDestructType selfDestructType;
        public boolean hasSpoiler;

        public InputMessageVideo(InputVideo video, FormattedText caption, boolean showCaptionAboveMedia,
                MessageSelfDestructType selfDestructType, boolean hasSpoiler) {
            this.video = video;
            this.caption = caption;
            this.showCaptionAboveMedia = showCaptionAboveMedia;
            this.selfDestructType = selfDestructType;
            this.hasSpoiler = hasSpoiler;
        }
    }

    public static class InputDocument extends Object {
        public InputFile document;
        public InputThumbnail thumbnail;
        public boolean disableContentTypeDetection;

        public InputDocument(InputFile document, InputThumbnail thumbnail, boolean disableContentTypeDetection) {
            this.document = document;
            this.thumbnail = thumbnail;
            this.disableContentTypeDetection = disableContentTypeDetection;
        }
    }

    public static class InputMessageDocument extends InputMessageContent {
        public InputDocument document;
        public FormattedText caption;

        public InputMessageDocument(InputDocument document, FormattedText caption) {
            this.document = document;
            this.caption = caption;
        }
    }

    public static class InputVoiceNote extends Object {
        public InputFile voiceNote;
        public int duration;
        public byte[] waveform;

        public InputVoiceNote(InputFile voiceNote, int duration, byte[] waveform) {
            this.voiceNote = voiceNote;
            this.duration = duration;
            this.waveform = waveform;
        }
    }

    public static class InputMessageVoiceNote extends InputMessageContent {
        public InputVoiceNote voiceNote;
        public FormattedText caption;
        public MessageSelfDestructType selfDestructType;

        public InputMessageVoiceNote(InputVoiceNote voiceNote, FormattedText caption, MessageSelfDestructType selfDestructType) {
            this.voiceNote = voiceNote;
            this.caption = caption;
            this.selfDestructType = selfDestructType;
        }
    }

    public static class Location extends Object {
        public double latitude;
        public double longitude;
        public double horizontalAccuracy;

        public Location(double latitude, double longitude, double horizontalAccuracy) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.horizontalAccuracy = horizontalAccuracy;
        }
    }

    public static class InputMessageLocation extends InputMessageContent {
        public Location location;

        public InputMessageLocation(Location location) {
            this.location = location;
        }
    }

    public static class Contact extends Object {
        public String phoneNumber;
        public String firstName;
        public String lastName;
        public String vcard;
        public long userId;

        public Contact(String phoneNumber, String firstName, String lastName, String vcard, long userId) {
            this.phoneNumber = phoneNumber;
            this.firstName = firstName;
            this.lastName = lastName;
            this.vcard = vcard;
            this.userId = userId;
        }
    }

    public static class InputMessageContact extends InputMessageContent {
        public Contact contact;

        public InputMessageContact(Contact contact) {
            this.contact = contact;
        }
    }

    public abstract static class ChatJoinResult extends Object {
    }

    public static class ChatJoinResultSuccess extends ChatJoinResult {
        public long chatId;

        public ChatJoinResultSuccess(long chatId) {
            this.chatId = chatId;
        }
    }

    public static class ChatJoinResultRequestSent extends ChatJoinResult {
    }

    public static class ChatJoinResultDeclined extends ChatJoinResult {
    }

    public static class JoinChatByInviteLink extends Function<ChatJoinResult> {
        public String inviteLink;

        public JoinChatByInviteLink(String inviteLink) {
            this.inviteLink = inviteLink;
        }
    }

    public static class LocalFile extends Object {
        public String path;
        public boolean canBeDownloaded;
        public boolean canBeDeleted;
        public boolean isDownloadingActive;
        public boolean isDownloadingCompleted;
        public long downloadOffset;
        public long downloadedPrefixSize;
        public long downloadedSize;

        public LocalFile(String path, boolean canBeDownloaded, boolean canBeDeleted, boolean isDownloadingActive,
                boolean isDownloadingCompleted, long downloadOffset, long downloadedPrefixSize, long downloadedSize) {
            this.path = path;
            this.canBeDownloaded = canBeDownloaded;
            this.canBeDeleted = canBeDeleted;
            this.isDownloadingActive = isDownloadingActive;
            this.isDownloadingCompleted = isDownloadingCompleted;
            this.downloadOffset = downloadOffset;
            this.downloadedPrefixSize = downloadedPrefixSize;
            this.downloadedSize = downloadedSize;
        }
    }

    public static class File extends Object {
        public int id;
        public long size;
        public long expectedSize;
        public LocalFile local;

        public File(int id, long size, long expectedSize, LocalFile local) {
            this.id = id;
            this.size = size;
            this.expectedSize = expectedSize;
            this.local = local;
        }
    }

    public static class DownloadFile extends Function<File> {
        public int fileId;
        public int priority;
        public long offset;
        public long limit;
        public boolean synchronous;

        public DownloadFile(int fileId, int priority, long offset, long limit, boolean synchronous) {
            this.fileId = fileId;
            this.priority = priority;
            this.offset = offset;
            this.limit = limit;
            this.synchronous = synchronous;
        }
    }

    public static class TextQuote extends Object {
        public FormattedText text;
        public int position;
        public boolean isManual;

        public TextQuote(FormattedText text, int position, boolean isManual) {
            this.text = text;
            this.position = position;
            this.isManual = isManual;
        }
    }

    public static class LinkPreview extends Object {
        public String url;
        public String displayUrl;
        public String siteName;
        public String title;
        public FormattedText description;

        public LinkPreview(String url, String displayUrl, String siteName, String title, FormattedText description) {
            this.url = url;
            this.displayUrl = displayUrl;
            this.siteName = siteName;
            this.title = title;
            this.description = description;
        }
    }

    public static class PhotoSize extends Object {
        public String type;
        public File photo;
        public int width;
        public int height;
        public int[] progressiveSizes;

        public PhotoSize(String type, File photo, int width, int height, int[] progressiveSizes) {
            this.type = type;
            this.photo = photo;
            this.width = width;
            this.height = height;
            this.progressiveSizes = progressiveSizes;
        }
    }

    public static class Photo extends Object {
        public PhotoSize[] sizes;

        public Photo(PhotoSize[] sizes) {
            this.sizes = sizes;
        }
    }

    public static class MessagePhoto extends MessageContent {
        public Photo photo;
        public FormattedText caption;

        public MessagePhoto(Photo photo, FormattedText caption) {
            this.photo = photo;
            this.caption = caption;
        }
    }

    public static class Document extends Object {
        public String fileName;
        public String mimeType;
        public File document;

        public Document(String fileName, String mimeType, File document) {
            this.fileName = fileName;
            this.mimeType = mimeType;
            this.document = document;
        }
    }

    public static class MessageDocument extends MessageContent {
        public Document document;
        public FormattedText caption;

        public MessageDocument(Document document, FormattedText caption) {
            this.document = document;
            this.caption = caption;
        }
    }

    public static class MessageVideo extends MessageContent {
        public FormattedText caption;
        public Video video;

        /**
         * TDLib has no constructor of this shape. This one leaves video null.
         */
        public MessageVideo(FormattedText caption) {
            this.caption = caption;
        }

        public MessageVideo(Video video, FormattedText caption) {
            this.video = video;
            this.caption = caption;
        }
    }

    public static class MessageAnimation extends MessageContent {
        public FormattedText caption;

        public MessageAnimation(FormattedText caption) {
            this.caption = caption;
        }
    }

    public static class MessageAudio extends MessageContent {
        public FormattedText caption;

        public MessageAudio(FormattedText caption) {
            this.caption = caption;
        }
    }

    public static class VoiceNote extends Object {
        public int duration;
        public File voice;

        public VoiceNote(int duration, File voice) {
            this.duration = duration;
            this.voice = voice;
        }
    }

    public static class MessageVoiceNote extends MessageContent {
        public VoiceNote voiceNote;
        public FormattedText caption;

        public MessageVoiceNote(VoiceNote voiceNote, FormattedText caption) {
            this.voiceNote = voiceNote;
            this.caption = caption;
        }
    }

    public static class VideoNote extends Object {
        public int duration;
        public File video;

        public VideoNote(int duration, File video) {
            this.duration = duration;
            this.video = video;
        }
    }

    public static class MessageVideoNote extends MessageContent {
        public VideoNote videoNote;

        public MessageVideoNote(VideoNote videoNote) {
            this.videoNote = videoNote;
        }
    }

    public static class MessageContact extends MessageContent {
        public Contact contact;

        public MessageContact(Contact contact) {
            this.contact = contact;
        }
    }

    public static class Sticker extends Object {
        public String emoji;
        public int width;
        public int height;
        public File sticker;

        /**
         * TDLib has no constructor of this shape. It sets only the emoji, leaving width and height
         * 0 and sticker null, whereas TDLib's Sticker also carries ids, a format, a full type and
         * a thumbnail.
         */
        public Sticker(String emoji) {
            this.emoji = emoji;
        }

        public Sticker(int width, int height, String emoji, File sticker) {
            this.width = width;
            this.height = height;
            this.emoji = emoji;
            this.sticker = sticker;
        }
    }

    public static class MessageSticker extends MessageContent {
        public Sticker sticker;

        public MessageSticker(Sticker sticker) {
            this.sticker = sticker;
        }
    }

    public static class MessageAnimatedEmoji extends MessageContent {
        public String emoji;

        public MessageAnimatedEmoji(String emoji) {
            this.emoji = emoji;
        }
    }

    public static class ForwardMessages extends Function<Messages> {
        public long chatId;
        public MessageTopic topicId;
        public long fromChatId;
        public long[] messageIds;
        public MessageSendOptions options;
        public boolean sendCopy;
        public boolean removeCaption;

        public ForwardMessages(long chatId, MessageTopic topicId, long fromChatId, long[] messageIds,
                MessageSendOptions options, boolean sendCopy, boolean removeCaption) {
            this.chatId = chatId;
            this.topicId = topicId;
            this.fromChatId = fromChatId;
            this.messageIds = messageIds;
            this.options = options;
            this.sendCopy = sendCopy;
            this.removeCaption = removeCaption;
        }
    }

    public static class MessageLocation extends MessageContent {
        public Location location;

        public MessageLocation(Location location) {
            this.location = location;
        }
    }

    // --- supergroups and channels, secret chats ---

    public static class ChatAdministratorRights extends Object {
        /**
         * Holds only this one right. TDLib's ChatAdministratorRights has a flag for each
         * administrator right, and all of them go through its constructor.
         */
        public boolean canPostMessages;

        public ChatAdministratorRights(boolean canPostMessages) {
            this.canPostMessages = canPostMessages;
        }
    }

    public static class ChatMemberStatusRestricted extends ChatMemberStatus {
        public boolean isMember;
        public int restrictedUntilDate;
        public ChatPermissions permissions;

        public ChatMemberStatusRestricted(boolean isMember, int restrictedUntilDate, ChatPermissions permissions) {
            this.isMember = isMember;
            this.restrictedUntilDate = restrictedUntilDate;
            this.permissions = permissions;
        }
    }

    public static class ChatMemberStatusLeft extends ChatMemberStatus {
    }

    public static class Supergroup extends Object {
        public long id;
        public ChatMemberStatus status;
        public boolean isChannel;

        public Supergroup(long id, ChatMemberStatus status, boolean isChannel) {
            this.id = id;
            this.status = status;
            this.isChannel = isChannel;
        }
    }

    public static class GetSupergroup extends Function<Supergroup> {
        public long supergroupId;

        public GetSupergroup(long supergroupId) {
            this.supergroupId = supergroupId;
        }
    }

    public static class LeaveChat extends Function<Ok> {
        public long chatId;

        public LeaveChat(long chatId) {
            this.chatId = chatId;
        }
    }

    public static class ChatTypeSecret extends ChatType {
        public int secretChatId;
        public long userId;

        public ChatTypeSecret(int secretChatId, long userId) {
            this.secretChatId = secretChatId;
            this.userId = userId;
        }
    }

    public abstract static class SecretChatState extends Object {
    }

    public static class SecretChatStatePending extends SecretChatState {
    }

    public static class SecretChatStateReady extends SecretChatState {
    }

    public static class SecretChatStateClosed extends SecretChatState {
    }

    public static class SecretChat extends Object {
        public int id;
        public long userId;
        public SecretChatState state;
        public boolean isOutbound;

        public SecretChat(int id, long userId, SecretChatState state, boolean isOutbound) {
            this.id = id;
            this.userId = userId;
            this.state = state;
            this.isOutbound = isOutbound;
        }
    }

    public static class CreateNewSecretChat extends Function<Chat> {
        public long userId;

        public CreateNewSecretChat(long userId) {
            this.userId = userId;
        }
    }

    public static class GetSecretChat extends Function<SecretChat> {
        public int secretChatId;

        public GetSecretChat(int secretChatId) {
            this.secretChatId = secretChatId;
        }
    }

    public static class UpdateSecretChat extends Object {
        public SecretChat secretChat;

        public UpdateSecretChat(SecretChat secretChat) {
            this.secretChat = secretChat;
        }
    }

    // --- bots: inline keyboards and callback queries ---

    public static class ReplyMarkupInlineKeyboard extends ReplyMarkup {
        public InlineKeyboardButton[][] rows;

        public ReplyMarkupInlineKeyboard(InlineKeyboardButton[][] rows) {
            this.rows = rows;
        }
    }

    public static class InlineKeyboardButton extends Object {
        public String text;
        public InlineKeyboardButtonType type;

        public InlineKeyboardButton(String text, InlineKeyboardButtonType type) {
            this.text = text;
            this.type = type;
        }
    }

    public abstract static class InlineKeyboardButtonType extends Object {
    }

    public static class InlineKeyboardButtonTypeCallback extends InlineKeyboardButtonType {
        public byte[] data;

        public InlineKeyboardButtonTypeCallback(byte[] data) {
            this.data = data;
        }
    }

    public abstract static class CallbackQueryPayload extends Object {
    }

    public static class CallbackQueryPayloadData extends CallbackQueryPayload {
        public byte[] data;

        public CallbackQueryPayloadData(byte[] data) {
            this.data = data;
        }
    }

    public static class CallbackQueryAnswer extends Object {
        public String text;
        public boolean showAlert;
        public String url;

        public CallbackQueryAnswer(String text, boolean showAlert, String url) {
            this.text = text;
            this.showAlert = showAlert;
            this.url = url;
        }
    }

    public static class GetCallbackQueryAnswer extends Function<CallbackQueryAnswer> {
        public long chatId;
        public long messageId;
        public CallbackQueryPayload payload;

        public GetCallbackQueryAnswer(long chatId, long messageId, CallbackQueryPayload payload) {
            this.chatId = chatId;
            this.messageId = messageId;
            this.payload = payload;
        }
    }

    // --- the chat screen's updates and the composer's other contents ---

    public static class UpdateNewMessage extends Object {
        public Message message;

        public UpdateNewMessage(Message message) {
            this.message = message;
        }
    }

    public static class UpdateChatAction extends Object {
        public long chatId;
        public MessageTopic topicId;
        public MessageSender senderId;
        public ChatAction action;

        public UpdateChatAction(long chatId, MessageTopic topicId, MessageSender senderId, ChatAction action) {
            this.chatId = chatId;
            this.topicId = topicId;
            this.senderId = senderId;
            this.action = action;
        }
    }

    public static class Video extends Object {
        public int duration;
        public int width;
        public int height;
        public String fileName;
        public String mimeType;
        public File video;

        public Video(int duration, int width, int height, String fileName, String mimeType, File video) {
            this.duration = duration;
            this.width = width;
            this.height = height;
            this.fileName = fileName;
            this.mimeType = mimeType;
            this.video = video;
        }
    }

    public static class InputFileId extends InputFile {
        public int id;

        public InputFileId(int id) {
            this.id = id;
        }
    }

    public static class InputMessageSticker extends InputMessageContent {
        public InputFile sticker;
        public InputThumbnail thumbnail;
        public int width;
        public int height;
        public String emoji;

        public InputMessageSticker(InputFile sticker, InputThumbnail thumbnail, int width, int height, String emoji) {
            this.sticker = sticker;
            this.thumbnail = thumbnail;
            this.width = width;
            this.height = height;
            this.emoji = emoji;
        }
    }

    public abstract static class StickerType extends Object {
    }

    public static class StickerTypeRegular extends StickerType {
    }

    public static class Stickers extends Object {
        public Sticker[] stickers;

        public Stickers(Sticker[] stickers) {
            this.stickers = stickers;
        }
    }

    public static class GetStickers extends Function<Stickers> {
        public StickerType stickerType;
        public String query;
        public int limit;
        public long chatId;

        public GetStickers(StickerType stickerType, String query, int limit, long chatId) {
            this.stickerType = stickerType;
            this.query = query;
            this.limit = limit;
            this.chatId = chatId;
        }
    }

    public abstract static class PollType extends Object {
    }

    public static class PollTypeRegular extends PollType {
        public boolean allowMultipleAnswers;

        public PollTypeRegular(boolean allowMultipleAnswers) {
            this.allowMultipleAnswers = allowMultipleAnswers;
        }
    }

    public static class InputMessagePoll extends InputMessageContent {
        public FormattedText question;
        public FormattedText[] options;
        public boolean isAnonymous;
        public PollType type;
        public int openPeriod;
        public int closeDate;
        public boolean isClosed;

        public InputMessagePoll(FormattedText question, FormattedText[] options, boolean isAnonymous, PollType type,
                int openPeriod, int closeDate, boolean isClosed) {
            this.question = question;
            this.options = options;
            this.isAnonymous = isAnonymous;
            this.type = type;
            this.openPeriod = openPeriod;
            this.closeDate = closeDate;
            this.isClosed = isClosed;
        }
    }

    public static class PollOption extends Object {
        public FormattedText text;
        public int voterCount;

        public PollOption(FormattedText text, int voterCount) {
            this.text = text;
            this.voterCount = voterCount;
        }
    }

    public static class Poll extends Object {
        public long id;
        public FormattedText question;
        public PollOption[] options;
        public int totalVoterCount;
        public boolean isAnonymous;
        public PollType type;
        public boolean isClosed;

        public Poll(long id, FormattedText question, PollOption[] options, int totalVoterCount, boolean isAnonymous,
                PollType type, boolean isClosed) {
            this.id = id;
            this.question = question;
            this.options = options;
            this.totalVoterCount = totalVoterCount;
            this.isAnonymous = isAnonymous;
            this.type = type;
            this.isClosed = isClosed;
        }
    }

    public static class MessagePoll extends MessageContent {
        public Poll poll;

        public MessagePoll(Poll poll) {
            this.poll = poll;
        }
    }
}
