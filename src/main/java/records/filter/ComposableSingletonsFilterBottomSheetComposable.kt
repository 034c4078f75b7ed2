package records.filter

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.zoho.iot.R

// Only reads the default sheet peek height; emits no UI
@OptIn(ExperimentalMaterial3Api::class)
private val sheetPeekHeightLambda: @Composable () -> Unit = {
    BottomSheetDefaults.SheetPeekHeight
}

// Close icon drawn with a transparent tint
private val closeIconLambda: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.close),
        contentDescription = "",
        tint = Color.Transparent
    )
}
