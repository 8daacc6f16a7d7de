/*
 * Stand-in for the vendor's native security engine (libnmsseng) behind
 * nmss.app.NmssMid: keeps the NmssMid object, user and su strings; run asks
 * Java for package/process reports; third-party packages named in system
 * property "nmsseng.detect" (comma list) go to DetectCallBack; cert value is
 * a 64-bit FNV-1a hash. Lines go to System.out prefixed "nmsseng: ".
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define DETECT_CODE 2

static jobject g_activity, g_mid;
static char *g_su, *g_run, *g_user;

static void say(JNIEnv *env, const char *fmt, ...)
{
	char buf[1024];
	va_list ap;
	va_start(ap, fmt);
	memcpy(buf, "nmsseng: ", 9);
	vsnprintf(buf + 9, sizeof buf - 9, fmt, ap);
	va_end(ap);
	jclass sys = (*env)->FindClass(env, "java/lang/System");
	jfieldID fid = (*env)->GetStaticFieldID(env, sys, "out", "Ljava/io/PrintStream;");
	jobject out = (*env)->GetStaticObjectField(env, sys, fid);
	jclass ps = (*env)->GetObjectClass(env, out);
	jmethodID println = (*env)->GetMethodID(env, ps, "println", "(Ljava/lang/String;)V");
	(*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, buf));
}

static char *dup_str(JNIEnv *env, jstring js)
{
	if (!js)
		return NULL;
	const char *c = (*env)->GetStringUTFChars(env, js, NULL);
	char *r = strdup(c);
	(*env)->ReleaseStringUTFChars(env, js, c);
	return r;
}

static void keep(JNIEnv *env, char **slot, jstring js)
{
	free(*slot);
	*slot = dup_str(env, js);
}

static const char *nz(const char *s) { return s ? s : ""; }

JNIEXPORT void JNICALL Java_nmss_app_NmssMid_nmssNativeInit(JNIEnv *env, jobject self, jobject activity, jobject inst)
{
	if (g_activity)
		(*env)->DeleteGlobalRef(env, g_activity);
	if (g_mid)
		(*env)->DeleteGlobalRef(env, g_mid);
	g_activity = (*env)->NewGlobalRef(env, activity);
	g_mid = (*env)->NewGlobalRef(env, inst);
}

JNIEXPORT void JNICALL Java_nmss_app_NmssMid_nmssSetSu(JNIEnv *env, jobject self, jstring su, jstring run)
{
	keep(env, &g_su, su);
	keep(env, &g_run, run);
}

static jmethodID mid_method(JNIEnv *env, const char *name, const char *sig)
{
	jclass c = (*env)->GetObjectClass(env, g_mid);
	jmethodID m = (*env)->GetMethodID(env, c, name, sig);
	(*env)->DeleteLocalRef(env, c);
	return m;
}

static void call_void(JNIEnv *env, const char *name)
{
	jmethodID m = mid_method(env, name, "()V");
	if (m)
		(*env)->CallVoidMethod(env, g_mid, m);
}

JNIEXPORT void JNICALL Java_nmss_app_NmssMid_nmssNativeRun(JNIEnv *env, jobject self, jstring user)
{
	keep(env, &g_user, user);
	say(env, "run user=%s", nz(g_user));
	if (g_mid && !(*env)->ExceptionCheck(env)) {
		call_void(env, "SetApkInfoCallBack");
		if (!(*env)->ExceptionCheck(env))
			call_void(env, "SetProcessInfoCallBack");
	}
}

/* pkg in System.getProperty("nmsseng.detect")? */
static int listed(JNIEnv *env, const char *pkg)
{
	jclass sys = (*env)->FindClass(env, "java/lang/System");
	jmethodID gp = (*env)->GetStaticMethodID(env, sys, "getProperty",
		"(Ljava/lang/String;)Ljava/lang/String;");
	jstring val = (*env)->CallStaticObjectMethod(env, sys, gp,
		(*env)->NewStringUTF(env, "nmsseng.detect"));
	if ((*env)->ExceptionCheck(env))
		return 0;
	char *list = dup_str(env, val);
	int hit = 0;
	for (char *save, *t = list ? strtok_r(list, ",", &save) : NULL; t && !hit; t = strtok_r(NULL, ",", &save))
		hit = strcmp(t, pkg) == 0;
	free(list);
	return hit;
}

JNIEXPORT void JNICALL Java_nmss_app_NmssMid_nmssNativeSetPkgInfo(JNIEnv *env, jobject self, jstring name,
	jstring apk, jstring data, jboolean third, jint type)
{
	char *n = dup_str(env, name), *a = dup_str(env, apk), *d = dup_str(env, data);
	say(env, "pkg name=%s apk=%s data=%s thirdParty=%s type=%d", nz(n), nz(a), nz(d),
		third ? "true" : "false", (int)type);
	if (third && n && g_mid && !(*env)->ExceptionCheck(env) && listed(env, n)) {
		char msg[512];
		snprintf(msg, sizeof msg, "Detected: %s", n);
		jmethodID m = mid_method(env, "DetectCallBack", "(ILjava/lang/String;Z)V");
		if (m)
			(*env)->CallVoidMethod(env, g_mid, m, (jint)DETECT_CODE,
				(*env)->NewStringUTF(env, msg), JNI_FALSE);
	}
	free(n); free(a); free(d);
}

static unsigned long long fnv(unsigned long long h, const char *s)
{
	/* NUL included: ("ab","c") != ("a","bc") */
	do {
		h ^= (unsigned char)*s;
		h *= 0x100000001b3ULL;
	} while (*s++);
	return h;
}

JNIEXPORT jstring JNICALL Java_nmss_app_NmssMid_nmssNativeGetCertValue(JNIEnv *env, jobject self, jobject activity, jstring token)
{
	char *t = dup_str(env, token), out[17];
	unsigned long long h = fnv(0xcbf29ce484222325ULL, nz(t));
	h = fnv(fnv(fnv(h, nz(g_user)), nz(g_su)), nz(g_run));
	free(t);
	snprintf(out, sizeof out, "%016llx", h);
	return (*env)->NewStringUTF(env, out);
}

JNIEXPORT void JNICALL Java_nmss_app_NmssMid_nmssNativeSendLogApkIntgError(JNIEnv *env, jobject self)
{
	say(env, "apk integrity error logged");
}

JNIEXPORT void JNICALL Java_nmss_app_NmssMid_nmssNativeResume(JNIEnv *env, jobject self)
{
	say(env, "resume");
}

JNIEXPORT void JNICALL Java_nmss_app_NmssMid_nmssNativePause(JNIEnv *env, jobject self)
{
	say(env, "pause");
}
