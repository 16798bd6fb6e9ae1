/*
 * Stand-in for the voice engine's JNI library (libtbvoejni.so and the six libraries it links to,
 * which the build makes as empty libraries). The real engine records from the microphone, encodes
 * and sends to a media port, and plays what it receives; this one keeps only the state that is read
 * back (initialised, the recording port, the playing ports), so that com.tb.audio.api.TBVoeModule
 * loads and its callers can be run and checked. No sound is made.
 * GetQOS(port) reports that state: 1 while recording to the port, 2 while playing it, 3 for both.
 */
#include <jni.h>

#define MAX_PORTS 16
#define FN(name) Java_com_tb_audio_api_TBVoeModule_##name

static int initialised;
static int record_port = -1;
static int play_ports[MAX_PORTS];
static int play_count;

static int find_play(int port) {
    for (int i = 0; i < play_count; i++)
        if (play_ports[i] == port) return i;
    return -1;
}

static void stop_all(void) {
    record_port = -1;
    play_count = 0;
}

JNIEXPORT jint JNICALL FN(module_1init)(JNIEnv *env, jobject self, jstring logPath, jstring devConfig, jobject context) {
    initialised = 1;
    return 0;
}

JNIEXPORT jint JNICALL FN(module_1unInit)(JNIEnv *env, jobject self) {
    stop_all();
    initialised = 0;
    return 0;
}

JNIEXPORT jint JNICALL FN(module_1term)(JNIEnv *env, jobject self) {
    stop_all();
    initialised = 0;
    return 0;
}

JNIEXPORT jstring JNICALL FN(GetVersion)(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "TbVoE stand-in 1.0");
}

JNIEXPORT void JNICALL FN(SetMinBufferSize)(JNIEnv *env, jobject self, jint playback, jint recording) {
}

JNIEXPORT jint JNICALL FN(GetVolumeInDB)(JNIEnv *env, jobject self) {
    return record_port < 0 ? -100 : 0;
}

JNIEXPORT jboolean JNICALL FN(StartRecord)(JNIEnv *env, jobject self, jint codec, jint port) {
    if (!initialised) return JNI_FALSE;
    record_port = port;
    return JNI_TRUE;
}

JNIEXPORT jint JNICALL FN(GetQOS)(JNIEnv *env, jobject self, jint port) {
    return (record_port >= 0 && record_port == port ? 1 : 0) | (find_play(port) >= 0 ? 2 : 0);
}

JNIEXPORT void JNICALL FN(StopRecord)(JNIEnv *env, jobject self, jboolean silent) {
    record_port = -1;
}

JNIEXPORT jboolean JNICALL FN(SetProcessStatus)(JNIEnv *env, jobject self, jint process, jboolean start) {
    return initialised ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL FN(SetAecmMode)(JNIEnv *env, jobject self, jint mode) {
    return initialised ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL FN(StartPlay)(JNIEnv *env, jobject self, jint port) {
    if (!initialised) return JNI_FALSE;
    if (find_play(port) >= 0) return JNI_TRUE;
    if (play_count == MAX_PORTS) return JNI_FALSE;
    play_ports[play_count++] = port;
    return JNI_TRUE;
}

JNIEXPORT void JNICALL FN(StopPlay)(JNIEnv *env, jobject self, jint port) {
    int i = find_play(port);
    if (i < 0) return;
    play_count--;
    play_ports[i] = play_ports[play_count];
}

JNIEXPORT jboolean JNICALL FN(SetVolumeScaleRatio)(JNIEnv *env, jobject self, jint port, jfloat ratio) {
    return find_play(port) >= 0 ? JNI_TRUE : JNI_FALSE;
}
