package com.alivc.component.player.backend;

/**
 * A BGM player backend driven by the host engine; events go out through BGMPlayerEventJNI.
 */
interface PlayerApi {

    void setListenerHandler(long handle);

    void setDataSource(String dataSource);

    long getDuration();

    void pause();

    void prepare();

    void setAutoPlay(boolean autoPlay);

    void setLoop(boolean loop);

    void start();

    void stop();
}
