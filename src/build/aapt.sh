#!/usr/bin/env bash
# Unpacks each .aar that maven-dependency-plugin copied to target/aar, puts its classes on the
# class path (androidx.test's on the test class path) and runs Debian's aapt over the app's
# resources and the libraries' resources: it writes R for the app and for every library package
# whose classes read an R, and the resource apk that Robolectric loads.
set -euo pipefail
base=$1; target=$2
aars=$target/aar
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/tmp"
res=()
for aar in "$aars"/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$aars/$name
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    case $name in
        monitor|espresso-idling-resource|core|runner|ext-junit|junit) classes=$target/test-classes ;;
        *) classes=$target/classes ;;
    esac
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$classes" -x 'META-INF/*'
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
done
mkdir -p "$target/tmp"
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S "$base/src/main/res" "${res[@]}" \
    --extra-packages android.support.v7.appcompat:android.support.design:android.support.v7.recyclerview:android.support.transition:com.github.lzyzsd.circleprogress:github.chenupt.springindicator \
    -J "$target/generated-sources/r" \
    -F "$target/resources.ap_"
