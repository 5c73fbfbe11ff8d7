package app.chat.ui2

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material.icons.filled.PhotoLibrary
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.ui.graphics.vector.ImageVector

/** The icon of [app.chat2.ActionButtons]' "Scan a code with the camera" label, from material-icons-extended. */
object CameraIcons {
    fun camera(): ImageVector = Icons.Filled.PhotoCamera
}

/** The icon of its "Scan a code from a saved image" label. */
object GalleryIcons {
    fun gallery(): ImageVector = Icons.Filled.PhotoLibrary
}

/** The icon of its "Save image" label. */
object ScanIcons {
    fun scan(): ImageVector = Icons.Filled.QrCodeScanner
}
