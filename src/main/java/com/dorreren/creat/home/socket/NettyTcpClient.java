/*
 * Keeps one line-based JSON link to the cloud that opens on demand. sendMsgToServer writes
 * straight to an active channel; otherwise it queues the message and, unless an attempt is already
 * running, calls connect. The connect listener then either flushes the queue in order or logs the
 * failure, and it clears the queue in both cases. channel, connecting and pending are guarded by
 * the instance's monitor, which both sendMsgToServer and the listener hold. Replies are decoded on
 * the event-loop thread and handed to onLine.
 */
package com.dorreren.creat.home.socket;

import com.alibaba.fastjson.JSON;
import com.dorreren.creat.home.bean.MessageEvent;
import com.dorreren.creat.home.utils.Constant;
import com.dorreren.creat.home.utils.Logger;

import org.greenrobot.eventbus.EventBus;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LineBasedFrameDecoder;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;

/**
 * The one TCP connection to the cloud. Messages are JSON, one per line, both ways. Each line
 * received is posted on EventBus as MessageEvent(its "type" as a String, the line).
 * The connection is opened by the first message sent, and again after it is lost; messages
 * sent while it opens go out once it is up.
 */
public class NettyTcpClient {
    private static final String TAG = "NettyTcpClient";
    /**
     * One static event-loop thread shared by every client: it runs the connects, the I/O and
     * onLine, so EventBus posts start on this thread.
     */
    private static final EventLoopGroup GROUP = new NioEventLoopGroup(1);

    private Channel channel;
    /**
     * true from connect until its listener runs; it keeps a second send from opening a parallel
     * connection while one is pending.
     */
    private boolean connecting;
    private final List<String> pending = new ArrayList<>();

    public synchronized void sendMsgToServer(String json) {
        if (channel != null && channel.isActive()) {
            // The trailing newline ends the frame; it is added here and in the queued path, not in
            // the callers' JSON.
            channel.writeAndFlush(json + "\n");
            return;
        }
        pending.add(json);
        if (!connecting) {
            connect();
        }
    }

    private void connect() {
        connecting = true;
        Bootstrap bootstrap = new Bootstrap()
                .group(GROUP)
                .channel(NioSocketChannel.class)
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        // Splits input at newlines and rejects any line longer than 1024 * 1024 =
                        // 1,048,576 bytes.
                        ch.pipeline().addLast(new LineBasedFrameDecoder(1024 * 1024),
                                new StringDecoder(StandardCharsets.UTF_8),
                                new StringEncoder(StandardCharsets.UTF_8),
                                new SimpleChannelInboundHandler<String>() {
                                    @Override
                                    protected void channelRead0(ChannelHandlerContext ctx, String line) {
                                        onLine(line);
                                    }
                                });
                    }
                });
        bootstrap.connect(Constant.SOCKET_HOST, Constant.SOCKET_PORT).addListener((ChannelFutureListener) future -> {
            synchronized (NettyTcpClient.this) {
                connecting = false;
                if (future.isSuccess()) {
                    channel = future.channel();
                    for (String msg : pending) {
                        // Each queued message is written without a flush; the single flush below
                        // sends them in the order they were queued.
                        channel.write(msg + "\n");
                    }
                    channel.flush();
                } else {
                    Logger.d(TAG, "connect failed: " + future.cause());
                }
                // Runs on failure as well, so messages queued for a failed attempt are discarded
                // and the next send starts a fresh attempt.
                pending.clear();
            }
        });
    }

    private void onLine(String line) {
        Logger.d(TAG, line);
        // A line without "type" yields 0; for {"type":1,...} the event is MessageEvent("1", line).
        int type = JSON.parseObject(line).getIntValue("type");
        EventBus.getDefault().post(new MessageEvent(String.valueOf(type), line));
    }
}
