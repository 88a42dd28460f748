package com.zalnorex.chatbot.utils.appupdate.config;

import androidx.core.content.FileProvider;

/**
 * File Provider
 */

public class AppUpdateFileProvider extends FileProvider {



}
