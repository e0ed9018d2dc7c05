#!/usr/bin/env bash
# Makes R (the app's and each library's) and the resource apk with Debian's aapt, and puts the
# AARs' classes and assets where the build and Robolectric find them. Maven runs it in generate-sources.
set -euo pipefail
T=target
rm -rf $T/aar $T/assets $T/generated-sources/r
mkdir -p $T/aar $T/assets $T/generated-sources/r $T/classes
res=(); pkgs=()
for f in $T/aars/*.aar; do
  d=$T/aar/$(basename "$f" .aar)
  mkdir -p "$d" && unzip -qo "$f" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d $T/classes; fi
  if [ -d "$d/assets" ]; then cp -r "$d/assets/." $T/assets/; fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    { grep -rl '<id name=' "$d/res" || true; } | xargs -r sed -i -E 's#<id name="([^"]+)"[^>]*/>#<item type="id" name="\1"/>#g'
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
if [ -d src/main/assets ]; then cp -r src/main/assets/. $T/assets/; fi
aapt package -f -m -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A $T/assets -I /usr/share/android-framework-res/framework-res.apk --auto-add-overlay \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $T/resources.ap_
