package app.media3

/** What a download request gives: the bytes ([OkBytes]) or an [Error]. */
abstract class MediaResult

/** What [MediaDownloader.load] gives: the stored media ([Loaded]) or an [ErrorResult]. */
abstract class LoadResult

/** A downloaded attachment as the app keeps it: a photo's bytes, a voice or video file. */
abstract class MediaSource2

/** What an upload gives: the stored key ([ExpiringKey]) or an error with a retry hint ([ErrorWithRetry]). */
abstract class ResponseResult

/** A picked video read for sending: the video ([Capped]) or why it cannot go ([Rejected]). */
abstract class ExportResult
