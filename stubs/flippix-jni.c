/*
 * Stand-in for the native engine libflippix-jni, which is not part of this project.
 * It is not the engine: it builds no UI and holds no game. Each native method that the
 * Java side declares only writes its name and arguments to the Android log under the tag
 * "flippix-jni" and returns 0 where it returns a value. Objects are written as
 * ClassName@identityHashCode (hex).
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

#define TAG "flippix-jni"

static void Describe(JNIEnv *env, jobject obj, char *buf, size_t size)
{
	if (obj == NULL) {
		snprintf(buf, size, "null");
		return;
	}
	jclass objClass = (*env)->GetObjectClass(env, obj);
	jclass classClass = (*env)->FindClass(env, "java/lang/Class");
	jstring name = (jstring)(*env)->CallObjectMethod(env, objClass,
		(*env)->GetMethodID(env, classClass, "getName", "()Ljava/lang/String;"));
	jclass systemClass = (*env)->FindClass(env, "java/lang/System");
	jint hash = (*env)->CallStaticIntMethod(env, systemClass,
		(*env)->GetStaticMethodID(env, systemClass, "identityHashCode", "(Ljava/lang/Object;)I"), obj);
	const char *chars = (*env)->GetStringUTFChars(env, name, NULL);
	snprintf(buf, size, "%s@%x", chars, (unsigned)hash);
	(*env)->ReleaseStringUTFChars(env, name, chars);
}

static void Text(JNIEnv *env, jstring str, char *buf, size_t size)
{
	if (str == NULL) {
		snprintf(buf, size, "null");
		return;
	}
	const char *chars = (*env)->GetStringUTFChars(env, str, NULL);
	snprintf(buf, size, "%s", chars);
	(*env)->ReleaseStringUTFChars(env, str, chars);
}

static void Logf(JNIEnv *env, const char *format, ...)
{
	char msg[2048];
	va_list args;
	va_start(args, format);
	vsnprintf(msg, sizeof msg, format, args);
	va_end(args);

	jclass logClass = (*env)->FindClass(env, "android/util/Log");
	jmethodID info = (*env)->GetStaticMethodID(env, logClass, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, logClass, info, (*env)->NewStringUTF(env, TAG), (*env)->NewStringUTF(env, msg));
}

/* GSystem */
JNIEXPORT void JNICALL Java_com_elrevo_system_GSystem_GSystemCreated(JNIEnv *env, jobject self, jobject activity, jobject topLevel)
{
	char a[256], g[256];
	Describe(env, activity, a, sizeof a);
	Describe(env, topLevel, g, sizeof g);
	Logf(env, "GSystemCreated %s %s", a, g);
}

JNIEXPORT void JNICALL Java_com_elrevo_system_GSystem_GSystemPaused(JNIEnv *env, jobject self)
{
	Logf(env, "GSystemPaused");
}

JNIEXPORT void JNICALL Java_com_elrevo_system_GSystem_GSystemResumed(JNIEnv *env, jobject self)
{
	Logf(env, "GSystemResumed");
}

JNIEXPORT void JNICALL Java_com_elrevo_system_GSystem_GSystemDestroyed(JNIEnv *env, jobject self)
{
	Logf(env, "GSystemDestroyed");
}

JNIEXPORT void JNICALL Java_com_elrevo_system_GSystem_GOrientationChanged(JNIEnv *env, jobject self, jint landscape)
{
	Logf(env, "GOrientationChanged %d", landscape);
}

JNIEXPORT jint JNICALL Java_com_elrevo_system_GSystem_GBackKeyPressed(JNIEnv *env, jobject self)
{
	Logf(env, "GBackKeyPressed");
	return 0;
}

JNIEXPORT jint JNICALL Java_com_elrevo_system_GSystem_GKeyEvent(JNIEnv *env, jobject self, jint down, jint key)
{
	Logf(env, "GKeyEvent %d %d", down, key);
	return 0;
}

/* Controls */
JNIEXPORT void JNICALL Java_com_elrevo_system_GButton_GButtonClicked(JNIEnv *env, jobject self, jint pButton)
{
	Logf(env, "GButtonClicked %d", pButton);
}

JNIEXPORT void JNICALL Java_com_elrevo_system_GSlider_GSliderChanged(JNIEnv *env, jobject self, jint pSlider, jint position)
{
	Logf(env, "GSliderChanged %d %d", pSlider, position);
}

static jint TouchEvent(JNIEnv *env, const char *cls, jint ctl, jdouble x, jdouble y, jint device, jint action, jint type)
{
	Logf(env, "%s.GTouchEvent %d %g %g %d %d %d", cls, ctl, x, y, device, action, type);
	return 0;
}

static void Paint(JNIEnv *env, const char *cls, jobject dc, jint ctl, jint width, jint height)
{
	char d[256];
	Describe(env, dc, d, sizeof d);
	Logf(env, "%s.GPaint %s %d %d %d", cls, d, ctl, width, height);
}

JNIEXPORT jint JNICALL Java_com_elrevo_system_GCustomView_GTouchEvent(JNIEnv *env, jobject self, jint ctl, jdouble x, jdouble y, jint device, jint action, jint type)
{
	return TouchEvent(env, "GCustomView", ctl, x, y, device, action, type);
}

JNIEXPORT void JNICALL Java_com_elrevo_system_GCustomView_GPaint(JNIEnv *env, jobject self, jobject dc, jint ctl, jint width, jint height)
{
	Paint(env, "GCustomView", dc, ctl, width, height);
}

JNIEXPORT jint JNICALL Java_com_elrevo_system_GCustomViewSurface_GTouchEvent(JNIEnv *env, jobject self, jint ctl, jdouble x, jdouble y, jint device, jint action, jint type)
{
	return TouchEvent(env, "GCustomViewSurface", ctl, x, y, device, action, type);
}

JNIEXPORT void JNICALL Java_com_elrevo_system_GCustomViewSurface_GPaint(JNIEnv *env, jobject self, jobject dc, jint ctl, jint width, jint height)
{
	Paint(env, "GCustomViewSurface", dc, ctl, width, height);
}

JNIEXPORT void JNICALL Java_com_elrevo_system_GWebView_GPageStarted(JNIEnv *env, jobject self, jint pWebView, jstring url)
{
	char u[1024];
	Text(env, url, u, sizeof u);
	Logf(env, "GPageStarted %d %s", pWebView, u);
}

JNIEXPORT void JNICALL Java_com_elrevo_system_GWebView_GPageFinished(JNIEnv *env, jobject self, jint pWebView)
{
	Logf(env, "GPageFinished %d", pWebView);
}

/* Services */
JNIEXPORT void JNICALL Java_com_elrevo_system_GTimer_GTimerTimeout(JNIEnv *env, jobject self, jint pTimer)
{
	Logf(env, "GTimerTimeout %d", pTimer);
}

JNIEXPORT void JNICALL Java_com_elrevo_system_GBluetooth_ConnectionResult(JNIEnv *env, jobject self, jint result)
{
	Logf(env, "ConnectionResult %d", result);
}

JNIEXPORT void JNICALL Java_com_elrevo_system_GBluetooth_StringReceived(JNIEnv *env, jobject self, jstring buffer)
{
	char b[1536];
	Text(env, buffer, b, sizeof b);
	Logf(env, "StringReceived %s", b);
}

JNIEXPORT void JNICALL Java_com_elrevo_system_GBluetooth_Disconnected(JNIEnv *env, jobject self)
{
	Logf(env, "Disconnected");
}
