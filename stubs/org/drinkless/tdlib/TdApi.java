// Stand-in for TDLib's generated org.drinkless.tdlib.TdApi (the real one is generated from
// td_api.tl and needs the native tdjni library): only the classes and fields the app and the
// stand-in Client use, with the schema's names and constructor order.
package org.drinkless.tdlib;

public class TdApi {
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
    }

    public static class ChatMemberStatusAdministrator extends ChatMemberStatus {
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
        public boolean canSendBasicMessages;

        public ChatPermissions(boolean canSendBasicMessages) {
            this.canSendBasicMessages = canSendBasicMessages;
        }
    }

    // Files and media message contents (download, previews).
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

    public static class MessageVideo extends MessageContent {
        public FormattedText caption;

        public MessageVideo(FormattedText caption) {
            this.caption = caption;
        }
    }

    public static class MessageAnimation extends MessageContent {
        public FormattedText caption;

        public MessageAnimation(FormattedText caption) {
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

    public static class MessageContact extends MessageContent {
        public Contact contact;

        public MessageContact(Contact contact) {
            this.contact = contact;
        }
    }

    public static class Sticker extends Object {
        public String emoji;

        public Sticker(String emoji) {
            this.emoji = emoji;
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
}
