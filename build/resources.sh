#!/usr/bin/env bash
# Makes R and the packaged resources from src/main/res and the unpacked AARs, with Debian's aapt.
set -e
cd "$(dirname "$0")/.."
t=target; mkdir -p $t/classes $t/test-classes $t/generated-sources/r
res=(-S src/main/res); pkgs=()
for a in $t/aar/*.aar; do
  d=${a%.aar}; [ -d "$d" ] || unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -x 'META-INF/*' -d $t/classes
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res"); pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
for a in $t/test-aar/*.aar; do unzip -p "$a" classes.jar > $t/test.jar; unzip -qo $t/test.jar -x 'META-INF/*' -d $t/test-classes; done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  ${extra:+--extra-packages $extra} -F $t/resources.ap_
# the stand-in backend's https key for every host in stubs/hosts, trusted by the test JVM (pom.xml argLine)
san=$(awk '!/^#/ && NF > 1 {printf "%sdns:%s", n++ ? "," : "", $2}' stubs/hosts)
[ -f $t/backend.p12 ] || keytool -genkeypair -storetype PKCS12 -keystore $t/backend.p12 -storepass blueair -keypass blueair \
  -alias backend -keyalg RSA -dname CN=backend -validity 3650 -ext SAN=$san 2>/dev/null
