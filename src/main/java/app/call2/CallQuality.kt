package app.call2

/** Camera capture size and the video sender's bitrate cap for the call quality setting (sd, hd, fhd). */
enum class CallQuality(val width: Int, val height: Int, val maxBitrate: Int) {
    SD(960, 540, 1_200_000),
    HD(1280, 720, 2_500_000),
    FHD(1920, 1080, 4_500_000),
}
