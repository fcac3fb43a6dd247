package com.galvelin.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.galvelin.app.ui.theme.LocalAppColors
import com.galvelin.app.ui.theme.DarkAppColors
import com.galvelin.app.ui.theme.LocalUiScale
import com.galvelin.app.util.NotificationHelper
import com.galvelin.app.viewmodel.AIDiagnosisViewModel
import com.galvelin.app.viewmodel.AuthViewModel
import com.galvelin.app.viewmodel.MainViewModel
import com.galvelin.app.viewmodel.SubscriptionViewModel
import com.galvelin.app.viewmodel.UserVehicleViewModel

class MainActivity : ComponentActivity() {
    private val mainViewModel: MainViewModel by viewModels()
    private val authViewModel: AuthViewModel by viewModels()
    private val vehicleViewModel: UserVehicleViewModel by viewModels { UserVehicleViewModel.Factory(this) }
    private val subscriptionViewModel: SubscriptionViewModel by viewModels()
    private val aiViewModel: AIDiagnosisViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NotificationHelper.createNotificationChannel(this)
        NotificationHelper.subscribeToFirebaseTopics()
        NotificationHelper.showWelcomeNotificationIfFirstTime(this)

        setContent {
            val uiScale by mainViewModel.uiScale.collectAsState()
            CompositionLocalProvider(LocalAppColors provides DarkAppColors, LocalUiScale provides uiScale.factor) {
            }
        }
    }
}
