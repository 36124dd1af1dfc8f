#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes onto the class paths) and builds R and resources.ap_ with aapt.
set -euo pipefail
out=$1
cd "$(dirname "$0")/.."
rm -rf "$out/aar-unpacked" && mkdir -p "$out/aar-unpacked" "$out/classes" "$out/test-classes" "$out/generated-sources/r"
res_args=() packages=()
for aar in "$out"/aars/test/*.aar; do
  name=$(basename "$aar" .aar) dir="$out/aar-unpacked/$name"
  unzip -qo "$aar" -d "$dir"
  if [ -f "$out/aars/main/$name.aar" ]; then dest="$out/classes"; else dest="$out/test-classes"; fi
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$dest" -x 'META-INF/*' 2>/dev/null || true
  if [ -f "$out/aars/main/$name.aar" ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" --auto-add-overlay \
  --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/r" -F "$out/resources.ap_"
