package org.fenberex.dialmyapp.services;

import android.service.notification.NotificationListenerService;

public class NotificationReceiverService extends NotificationListenerService {
}
