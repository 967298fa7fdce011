/*
 * Points SLF4J output, through Logback, at dated text files under the app's storage. initLogging
 * picks a folder and calls configureRollingFile. That method resets the Logback context, builds an
 * encoder and a time-based rolling policy, and attaches one rolling file appender to the root
 * logger at level ALL. configureFileAppender builds a similar appender that writes a fixed active
 * file and keeps ten days of logs at DEBUG, but it adds the appender to the existing context
 * without a reset. In both methods, the policy gets its parent and is started, and the encoder is
 * started, before the appender itself starts.
 */
package com.taltato.library.utils;

import android.content.Context;
import android.text.TextUtils;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.TimeBasedRollingPolicy;

import org.slf4j.LoggerFactory;

public class LogFileConfig {
    public static final String LOG_DIR_NAME = "watchband";//要创建的目标文件夹
    public static final String FILE_PREFIX = "log";// log文件名前缀

    private static void configureRollingFile(String fileDir, String fileName) {
        try {
            LoggerContext lc = (LoggerContext) LoggerFactory.getILoggerFactory();
            // reset drops appenders and levels set earlier, so calling this again replaces the
            // file appender instead of adding a second one.
            lc.reset();  // 容器重置

            RollingFileAppender<ILoggingEvent> rollingFileAppender = new RollingFileAppender<>();
            rollingFileAppender.setAppend(true);
            rollingFileAppender.setContext(lc);

            TimeBasedRollingPolicy<ILoggingEvent> rollingPolicy = new TimeBasedRollingPolicy<>();
            // No active file is set, so Logback writes directly to the dated name: the current
            // day's lines go to a file named log_ followed by the yyyyMMdd date and .txt, inside
            // the given folder.
            rollingPolicy.setFileNamePattern(fileDir + "/" + fileName + "_%d{yyyyMMdd}.txt");
            rollingPolicy.setCleanHistoryOnStart(true);  // 启动时清理过期日志
            rollingPolicy.setMaxHistory(6);              // 最多保留6天的日志
            // The policy needs its parent appender before it starts. The appender needs a started
            // policy and a started encoder before its own start.
            rollingPolicy.setParent(rollingFileAppender);
            rollingPolicy.setContext(lc);
            rollingPolicy.start();
            rollingFileAppender.setRollingPolicy(rollingPolicy);

            PatternLayoutEncoder patternLayoutEncoder = new PatternLayoutEncoder();
            patternLayoutEncoder.setPattern("%d{yyyy-MM-dd HH:mm:ss.SSS} [%thread] %-5level %msg%n");
            patternLayoutEncoder.setContext(lc);
            patternLayoutEncoder.start();
            rollingFileAppender.setEncoder(patternLayoutEncoder);
            rollingFileAppender.start();

            ch.qos.logback.classic.Logger rootLogger = (ch.qos.logback.classic.Logger) LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME);
            rootLogger.addAppender(rollingFileAppender);
            rootLogger.setLevel(Level.ALL);
        } catch (Exception e) {
            // A failure after reset leaves the context with no appenders, so later SLF4J output is
            // not written anywhere and only this stack trace shows the cause.
            e.printStackTrace();
        }
    }

    // ---------------------开启本地写入log日志---------------------
    private static void configureFileAppender(String fileDir, String fileName) {
        try {
            LoggerContext lc = (LoggerContext) LoggerFactory.getILoggerFactory();
            PatternLayoutEncoder encoder = new PatternLayoutEncoder();
            encoder.setContext(lc);
            // 定义输出格式（包含时间、线程、级别、消息和换行）
            String pattern = "%d{yyyy-MM-dd HH:mm:ss.SSS} [%thread] %-5level %msg%n";
            encoder.setPattern(pattern);
            encoder.start();

            // 创建 RollingFileAppender
            RollingFileAppender<ILoggingEvent> rollingAppender = new RollingFileAppender<>();
            rollingAppender.setContext(lc);
            rollingAppender.setName("FILE");
            // Lines go to this fixed file ending in _toDay.Log. At the daily rollover it is moved
            // to the dated name given by the policy pattern.
            rollingAppender.setFile(fileDir + "/" + fileName + "_toDay.Log");
            rollingAppender.setEncoder(encoder);

            // 设置按天滚动策略
            TimeBasedRollingPolicy<ILoggingEvent> rollingPolicy = new TimeBasedRollingPolicy<>();
            rollingPolicy.setContext(lc);
            rollingPolicy.setParent(rollingAppender);
            rollingPolicy.setFileNamePattern(fileDir + "/" + fileName + "_%d{yyyyMMdd}.txt");
            rollingPolicy.setMaxHistory(10); // 保留最近10天的日志
            rollingPolicy.start();
            rollingAppender.setRollingPolicy(rollingPolicy);

            rollingAppender.start();

            ch.qos.logback.classic.Logger rootLogger = (ch.qos.logback.classic.Logger) LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME);
            // No reset happens here, so each call attaches one more FILE appender to root and each
            // line is written once per call. Call this method only once.
            rootLogger.addAppender(rollingAppender);
            rootLogger.setLevel(Level.DEBUG);

            // 启动日志上下文
            lc.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 初始化log日志
     */
    public static void initLogging(Context mContext) {
        String path = "";
        // A non-empty FileUtils.getStorageDir result wins. Otherwise the folder is made under the
        // app's internal files dir. The path that createDir returns is passed to
        // configureRollingFile together with the log prefix.
        String dstDir = FileUtils.getStorageDir(mContext);
        if(!TextUtils.isEmpty(dstDir)){
            path = FileUtils.createDir(dstDir, LOG_DIR_NAME);
        }else {
            path = FileUtils.createDir( mContext.getFilesDir().getPath(), LOG_DIR_NAME);
        }
        configureRollingFile(path, FILE_PREFIX);
    }
}
