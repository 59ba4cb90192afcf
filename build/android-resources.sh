#!/usr/bin/env bash
# Maven puts no AAR on a class path: unpack each one, put its classes into the main output, and let
# Debian's aapt make R (for the app and every AAR package) and the resource package for Robolectric.
# The app's one font asset is a copy of Debian's DejaVu Sans under the name Typefaces gives.
# Arguments: the folder of copied AARs, the classes folder, the R sources folder, the .ap_ to write.
set -euo pipefail
aars=$1 classes=$2 gen=$3 apk=$4
root=$(cd "$(dirname "$0")/.." && pwd)
assets=$(dirname "$apk")/assets
mkdir -p "$classes" "$gen" "$aars/unpacked" "$assets/fonts"
cp /usr/share/fonts/truetype/dejavu/DejaVuSans.ttf "$assets/fonts/VolvoBroadPro.ttf"
packages=() resdirs=()
for aar in "$aars"/*.aar; do
    dir=$aars/unpacked/$(basename "$aar" .aar)
    [ -d "$dir" ] || unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$classes"
    done
    [ -d "$dir/res" ] && resdirs+=(-S "$dir/res")
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
    -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${resdirs[@]}" \
    -A "$assets" -I /usr/share/android-framework-res/framework-res.apk \
    -J "$gen" -F "$apk"
