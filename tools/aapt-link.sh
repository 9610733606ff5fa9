#!/usr/bin/env bash
# Links src/main/res with the resources of every unpacked AAR by Debian's aapt (aapt1):
# writes the R classes (the app's, ru.jalnezo.simedpatientcommon's and each library's) and the
# resource apk that Robolectric loads. Usage: aapt-link.sh <basedir> <build dir>
set -euo pipefail
base=$1; build=$2
aars=$build/aar; gen=$build/generated-sources/aapt
rm -rf "$gen"; mkdir -p "$gen"
args=(); pkgs=ru.jalnezo.simedpatientcommon
for d in "$aars"/*/; do
  d=${d%/}
  [ -f "$d/AndroidManifest.xml" ] || continue
  if [ -d "$d/res" ] && [ ! -f "$d/.fixed" ]; then
    # aapt1 does not read some newer forms: <id/> items, format on android: attrs, @id before @+id, android:lStar
    find "$d/res" -name '*.xml' -print0 | xargs -0 -r sed -i -E \
      -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:([A-Za-z_]+)"#<attr name="android:\1"#g' \
      -e 's#"@id/#"@+id/#g' \
      -e 's#<attr name="android:lStar"[[:space:]]*/>#<attr format="float" name="aaptLStarPlaceholder"/>#g' \
      -e 's#android:lStar="[^"]*"##g'
    touch "$d/.fixed"
  fi
  [ -d "$d/res" ] || continue
  args+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs="$pkgs:$p"
done
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" --extra-packages "$pkgs" -F "$build/res.apk"
# core >= 1.7 reads ColorStateListItem_android_lStar: alias it to the placeholder attribute
find "$gen" -name R.java -print0 | xargs -0 perl -0pi -e \
  's/(public static final int ColorStateListItem_aaptLStarPlaceholder\s*=\s*(\d+);)/$1\n        public static final int ColorStateListItem_android_lStar = $2;/g'
