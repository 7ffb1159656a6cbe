// JNI glue of com.fenvabex.media.LBTalking over libSoundTouch: one mono SoundTouch pipeline for the recorder.
#include <jni.h>
#include <SoundTouch.h>

#include <vector>

using soundtouch::SoundTouch;
using soundtouch::SAMPLETYPE;

static SoundTouch soundTouch;

extern "C" {

JNIEXPORT jstring JNICALL Java_com_fenvabex_media_LBTalking_getVersionString(JNIEnv *env, jclass) {
    return env->NewStringUTF(SoundTouch::getVersionString());
}

JNIEXPORT void JNICALL Java_com_fenvabex_media_LBTalking_initSoundTouch(JNIEnv *, jclass, jint sampleRate) {
    soundTouch.setSampleRate(sampleRate);
    soundTouch.setChannels(1);
}

// Puts nSamples of s through SoundTouch (tempo change t in %, pitch s2 in semitones, rate change r in %)
// and copies up to maxSamples processed samples into out; returns how many.
JNIEXPORT jint JNICALL Java_com_fenvabex_media_LBTalking_callSoundTouch(JNIEnv *env, jclass, jshortArray s, jint nSamples,
        jshortArray out, jint maxSamples, jfloat t, jfloat s2, jfloat r) {
    soundTouch.setTempoChange(t);
    soundTouch.setPitchSemiTones(s2);
    soundTouch.setRateChange(r);

    std::vector<jshort> in(nSamples);
    env->GetShortArrayRegion(s, 0, nSamples, in.data());
    std::vector<SAMPLETYPE> samples(in.begin(), in.end());
    soundTouch.putSamples(samples.data(), nSamples);

    std::vector<SAMPLETYPE> processed(maxSamples);
    jint received = soundTouch.receiveSamples(processed.data(), maxSamples);
    std::vector<jshort> result(received);
    for (jint i = 0; i < received; i++) {
        SAMPLETYPE v = processed[i];
        result[i] = (jshort) (v > 32767 ? 32767 : (v < -32768 ? -32768 : v));
    }
    env->SetShortArrayRegion(out, 0, received, result.data());
    return received;
}

}
