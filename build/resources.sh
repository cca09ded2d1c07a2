#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (each into a folder of its own, its classes into
# target/classes) and makes R and the resource apk with Debian's aapt.
set -e
cd "$(dirname "$0")/.."
aars=target/aars
mkdir -p target/classes target/generated-sources/r
for aar in "$aars"/*.aar; do
    dir="${aar%.aar}"
    [ -d "$dir" ] && [ "$dir" -nt "$aar" ] && continue
    rm -rf "$dir" && mkdir -p "$dir" && (cd "$dir" && jar xf "../$(basename "$aar")")
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && (cd target/classes && jar xf "../../$jar")
    done
    touch "$dir"
done
res=()
for lib in com.android.support.appcompat-v7 com.android.support.support-compat \
           com.android.support.coordinatorlayout com.android.support.support-media-compat; do
    res+=(-S "$aars/$lib/res")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout:android.support.mediacompat \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J target/generated-sources/r -F target/resources.ap_
