/*
 * Engine stand-in: libsoulgauge.so, the library soulgauge loads. The real engine (a whole game
 * engine and renderer) is not rebuilt here. Each native method of the project prints one line,
 * through Java's System.out, naming itself and its arguments, so that a run shows what reached
 * the engine. nativeCheckAllCharacterSwitch accepts every text (returns 1). Nothing more.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

static void say(JNIEnv *env, const char *fmt, ...)
{
    char line[2048];
    va_list ap;
    va_start(ap, fmt);
    vsnprintf(line, sizeof line, fmt, ap);
    va_end(ap);
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jobject out = (*env)->GetStaticObjectField(env, sys,
        (*env)->GetStaticFieldID(env, sys, "out", "Ljava/io/PrintStream;"));
    jclass ps = (*env)->GetObjectClass(env, out);
    (*env)->CallVoidMethod(env, out, (*env)->GetMethodID(env, ps, "println", "(Ljava/lang/String;)V"),
        (*env)->NewStringUTF(env, line));
}

/* bytes as text: UTF-8 as given, or UTF-16LE when utf16 is set */
static const char *text(JNIEnv *env, jbyteArray a, int utf16, char *buf, size_t size)
{
    if (a == NULL) return "null";
    jsize n = (*env)->GetArrayLength(env, a);
    jbyte *b = (*env)->GetByteArrayElements(env, a, NULL);
    if (utf16) {
        jstring s = (*env)->NewString(env, (const jchar *) b, n / 2);
        const char *u = (*env)->GetStringUTFChars(env, s, NULL);
        snprintf(buf, size, "%s", u);
        (*env)->ReleaseStringUTFChars(env, s, u);
    } else {
        snprintf(buf, size, "%.*s", (int) n, (const char *) b);
    }
    (*env)->ReleaseByteArrayElements(env, a, b, JNI_ABORT);
    return buf;
}

static const char *str(JNIEnv *env, jstring s, char *buf, size_t size)
{
    if (s == NULL) return "null";
    const char *u = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(buf, size, "%s", u);
    (*env)->ReleaseStringUTFChars(env, s, u);
    return buf;
}

#define B(x) x ? "true" : "false"

/* GameRenderer */
JNIEXPORT void JNICALL Java_jp_co_braralio_app_soulgauge_GameRenderer_nativeGLInit(JNIEnv *env, jclass c)
{ say(env, "engine: nativeGLInit()"); }

JNIEXPORT void JNICALL Java_jp_co_braralio_app_soulgauge_GameRenderer_nativeInit(JNIEnv *env, jclass c,
    jbyteArray dev_ver, jbyteArray auth_str)
{
    char a[256], b[256];
    say(env, "engine: nativeInit(%s, %s)", text(env, dev_ver, 0, a, sizeof a), text(env, auth_str, 0, b, sizeof b));
}

JNIEXPORT void JNICALL Java_jp_co_braralio_app_soulgauge_GameRenderer_nativeInitWithMainTenanace(JNIEnv *env, jclass c,
    jbyteArray dev_ver, jbyteArray auth_str, jbyteArray maintenance)
{
    char a[256], b[256], m[256];
    say(env, "engine: nativeInitWithMainTenanace(%s, %s, %s)", text(env, dev_ver, 0, a, sizeof a),
        text(env, auth_str, 0, b, sizeof b), text(env, maintenance, 0, m, sizeof m));
}

JNIEXPORT void JNICALL Java_jp_co_braralio_app_soulgauge_GameRenderer_nativeResize(JNIEnv *env, jclass c, jint w, jint h)
{ say(env, "engine: nativeResize(%d, %d)", w, h); }

JNIEXPORT void JNICALL Java_jp_co_braralio_app_soulgauge_GameRenderer_nativeRender(JNIEnv *env, jclass c)
{ say(env, "engine: nativeRender()"); }

JNIEXPORT void JNICALL Java_jp_co_braralio_app_soulgauge_GameRenderer_nativePause(JNIEnv *env, jclass c, jint finish, jint fadeout)
{ say(env, "engine: nativePause(%d, %d)", finish, fadeout); }

JNIEXPORT void JNICALL Java_jp_co_braralio_app_soulgauge_GameRenderer_nativeResume(JNIEnv *env, jclass c)
{ say(env, "engine: nativeResume()"); }

JNIEXPORT void JNICALL Java_jp_co_braralio_app_soulgauge_GameRenderer_nativeItemResult(JNIEnv *env, jclass c, jint code, jint result)
{ say(env, "engine: nativeItemResult(%d, %d)", code, result); }

/* DemoGLSurfaceView */
JNIEXPORT void JNICALL Java_jp_co_braralio_app_soulgauge_DemoGLSurfaceView_nativeTouch(JNIEnv *env, jclass c,
    jint t, jfloat x, jfloat y, jint t2, jfloat x2, jfloat y2)
{ say(env, "engine: nativeTouch(%d, %.1f, %.1f, %d, %.1f, %.1f)", t, x, y, t2, x2, y2); }

JNIEXPORT void JNICALL Java_jp_co_braralio_app_soulgauge_DemoGLSurfaceView_nativeBackEdit(JNIEnv *env, jclass c, jint level)
{ say(env, "engine: DemoGLSurfaceView.nativeBackEdit(%d)", level); }

/* soulgauge */
JNIEXPORT jint JNICALL Java_jp_co_braralio_app_soulgauge_soulgauge_nativeCheckAllCharacterSwitch(JNIEnv *env, jclass c,
    jint type, jbyteArray chars)
{
    char t[1024];
    say(env, "engine: nativeCheckAllCharacterSwitch(%d, %s)", type, text(env, chars, 1, t, sizeof t));
    return 1;
}

JNIEXPORT void JNICALL Java_jp_co_braralio_app_soulgauge_soulgauge_nativeString(JNIEnv *env, jclass c,
    jint type, jbyteArray chars)
{
    char t[1024];
    say(env, "engine: nativeString(%d, %s)", type, text(env, chars, 1, t, sizeof t));
}

JNIEXPORT void JNICALL Java_jp_co_braralio_app_soulgauge_soulgauge_nativeBackEdit(JNIEnv *env, jclass c, jint level)
{ say(env, "engine: nativeBackEdit(%d)", level); }

/* DFGoogleIAP */
JNIEXPORT void JNICALL Java_jp_co_braralio_app_soulgauge_DFGoogleIAP_nativeOnPurchase(JNIEnv *env, jclass c,
    jboolean ok, jstring product, jstring order, jstring receipt, jstring signature, jstring sku)
{
    char p[256], o[256], r[1024], s[512], k[256];
    say(env, "engine: nativeOnPurchase(%s, %s, %s, %s, %s, %s)", B(ok), str(env, product, p, sizeof p),
        str(env, order, o, sizeof o), str(env, receipt, r, sizeof r), str(env, signature, s, sizeof s),
        str(env, sku, k, sizeof k));
}

JNIEXPORT void JNICALL Java_jp_co_braralio_app_soulgauge_DFGoogleIAP_nativeOnConsume(JNIEnv *env, jclass c, jboolean ok)
{ say(env, "engine: nativeOnConsume(%s)", B(ok)); }

/* DF_WebViewActivity, DFNoticeWebViewDialog */
JNIEXPORT void JNICALL Java_jp_co_braralio_app_zentelio_DF_1WebViewActivity_nativeAppCloseHttps(JNIEnv *env, jclass c)
{ say(env, "engine: nativeAppCloseHttps()"); }

JNIEXPORT void JNICALL Java_jp_co_braralio_app_zentelio_DFNoticeWebViewDialog_nativeCloseNotice(JNIEnv *env, jclass c,
    jint index, jboolean again)
{ say(env, "engine: nativeCloseNotice(%d, %s)", index, B(again)); }

/* DFZooling */
JNIEXPORT void JNICALL Java_com_miritec_zooling_DFZooling_nativeOnLogin(JNIEnv *env, jclass c, jstring uid)
{
    char u[256];
    say(env, "engine: nativeOnLogin(%s)", str(env, uid, u, sizeof u));
}

JNIEXPORT void JNICALL Java_com_miritec_zooling_DFZooling_nativeOnLogout(JNIEnv *env, jclass c)
{ say(env, "engine: nativeOnLogout()"); }
